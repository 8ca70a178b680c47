package io.dranezo.user;

import android.util.Log;

/**
 * The shared handling of transport failures.
 */
final class FailureHandler {
  static void handle(Throwable error) {
    Log.e("DraneZo", "Request failed", error);
  }
}
