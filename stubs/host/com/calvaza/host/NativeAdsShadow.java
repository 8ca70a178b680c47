/*
 * Stand-in for the game engine's native (C++) side of AdsProvider: a Robolectric shadow of its
 * native methods that records each call with its handle and arguments, so a run reads what the
 * engine would have been told.
 */
package com.calvaza.host;

import com.calvaza.ads.providers.AdsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdsProvider.class)
public class NativeAdsShadow {
  /** Each call as "handle name(arguments)", e.g. "7 onLoad(2, true, 1)". */
  public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

  @Implementation
  protected void onLoad(long handle, int type, boolean result, int location) {
    calls.add(handle + " onLoad(" + type + ", " + result + ", " + location + ")");
  }

  @Implementation
  protected void onReady(long handle, boolean success) {
    calls.add(handle + " onReady(" + success + ")");
  }

  @Implementation
  protected void onClick(long handle, int type) {
    calls.add(handle + " onClick(" + type + ")");
  }

  @Implementation
  protected void onShow(long handle, int type, boolean result) {
    calls.add(handle + " onShow(" + type + ", " + result + ")");
  }

  @Implementation
  protected void onReward(long handle, int type, int reward) {
    calls.add(handle + " onReward(" + type + ", " + reward + ")");
  }
}
