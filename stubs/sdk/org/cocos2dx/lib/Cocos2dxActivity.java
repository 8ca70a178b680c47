/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is the host and is not
 * rebuilt): a plain Activity that remembers the running activity and whether it is in front.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
  private static Context context;
  private boolean active;

  public static Context getContext() {
    return context;
  }

  public boolean isActive() {
    return active;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
  }

  @Override
  protected void onResume() {
    super.onResume();
    active = true;
  }

  @Override
  protected void onPause() {
    active = false;
    super.onPause();
  }
}
