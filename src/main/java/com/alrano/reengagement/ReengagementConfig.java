/*
 * Holds the parsed re-engagement delay in seconds and the notification title and body.
 */
package com.alrano.reengagement;

public final class ReengagementConfig {
    public int reengagementStart;
    public String title;
    public String body;
}
