/*
 * Turns the response to a user update into calls on a UserCallback. A JSON object becomes a User
 * that is passed to onSuccess when its id is nonzero, while a JSON array or a zero id becomes a
 * Throwable for onFailure. The three transport failure overloads notify the callback first and
 * then FailureHandler.
 */
package io.dranezo.user;

import io.dranezo.User;
import io.dranezo.api.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserUpdateHandler extends JsonResponseHandler {
  //region Fields
  final UserCallback callback;
  //endregion

  //region Initialization
  public UserUpdateHandler(UserCallback callback) {
    this.callback = callback;
  }
  //endregion

  @Override
  public final void onFailure(Throwable error, JSONObject response) {
    callback.onFailure(error);
    // Runs after the callback, so the caller is notified even if this throws.
    FailureHandler.handle(error);
  }

  @Override
  public final void onFailure(Throwable error, JSONArray response) {
    callback.onFailure(error);
    FailureHandler.handle(error);
  }

  @Override
  public final void onFailure(Throwable error, String response) {
    callback.onFailure(error);
    FailureHandler.handle(error);
  }

  @Override
  public final void onSuccess(JSONObject response) {
    User user = new User(response);

    // A zero user id means the server did not return a user
    if (user.userId != 0) {
      callback.onSuccess(user);
    } else {
      Throwable error = new Throwable("Unknown error from DraneZo when trying to update user. No userID returned");
      // Only the callback hears of this; FailureHandler is not called.
      callback.onFailure(error);
    }
  }

  @Override
  public final void onSuccess(JSONArray response) {
    Throwable error = new Throwable("Received a JSON array when expecting a JSON object");
    callback.onFailure(error);
  }
}
