/*
 * Feeds UserUpdateHandler the JSON responses and transport failures that a request can end with,
 * and checks what reaches its UserCallback. The callback keeps the last user and error and counts
 * every call. failuresHandled counts log entries under the DraneZo tag, which the failure handler
 * writes.
 */
package io.dranezo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import io.dranezo.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserUpdateHandlerTest {
  private User user;
  private Throwable failure;
  private int calls;
  private final UserUpdateHandler handler = new UserUpdateHandler(new UserCallback() {
    @Override
    public void onSuccess(User u) {
      user = u;
      calls++;
    }

    @Override
    public void onFailure(Throwable error) {
      failure = error;
      calls++;
    }
  });

  private int failuresHandled() {
    return ShadowLog.getLogsForTag("DraneZo").size();
  }

  @Test
  public void aResponseWithAUserIdGivesThatUser() throws Exception {
    handler.onSuccess(new JSONObject("{\"userID\":42,\"name\":\"pilot\"}"));
    assertEquals(42, user.userId);
    assertNull(failure);
    assertEquals(1, calls);
  }

  @Test
  public void responsesWithoutAUserFailWithoutTheFailureHandler() throws Exception {
    // A response with no userID, or an array instead of an object, still calls back once each.
    // Both leave user null and write no log entry.
    handler.onSuccess(new JSONObject("{\"name\":\"pilot\"}"));
    assertEquals(1, calls);
    assertNull(user);
    handler.onSuccess(new JSONArray("[1]"));
    assertEquals(2, calls);
    assertNull(user);
    assertEquals(0, failuresHandled());
  }

  @Test
  public void transportFailuresReachTheCallbackAndTheFailureHandler() {
    Throwable error = new Throwable("timeout");
    // Each failure overload, whether given an object, an array or a string body, calls back once
    // and logs once, so both counts reach 3.
    handler.onFailure(error, new JSONObject());
    assertSame(error, failure);
    handler.onFailure(error, new JSONArray());
    handler.onFailure(error, "bad gateway");
    assertEquals(3, calls);
    assertEquals(3, failuresHandled());
  }
}
