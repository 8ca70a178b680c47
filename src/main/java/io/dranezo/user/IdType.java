/*
 * Lists four identifier kinds as constants; nothing shown here reads them.
 */
package io.dranezo.user;

public enum IdType {
    FacebookID,
    GoogleID,
    TwitterID,
    CustomID;
}
