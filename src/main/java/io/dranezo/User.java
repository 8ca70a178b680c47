package io.dranezo;

import org.json.JSONObject;

/**
 * A user as the server returns it.
 */
public class User {
  public long userId;

  public User(JSONObject json) {
    userId = json.optLong("userID", 0);
  }
}
