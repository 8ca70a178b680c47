/*
 * Receives either the resulting User or a Throwable explaining the failure.
 */
package io.dranezo.user;

import io.dranezo.User;

public abstract class UserCallback {
    public abstract void onSuccess(User user);
    public abstract void onFailure(Throwable error);
}
