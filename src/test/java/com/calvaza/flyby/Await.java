package com.calvaza.flyby;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, as background tasks post back to it. */
public final class Await {
  public static void until(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("condition not met in time");
      }
      Thread.sleep(10);
    }
  }
}
