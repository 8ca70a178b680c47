/*
 * The game's launcher activity. It hands each of its life cycle steps to AdManager, and hands its
 * start and stop to Analytics as well.
 */
package com.calvaza.flyby;

import android.os.Bundle;

import com.calvaza.ads.AdManager;
import com.calvaza.lib.Analytics;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the game's engine activity, with the ads and analytics lifecycle.
 */
public class FlyByActivity extends Cocos2dxActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdManager.init(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AdManager.onStart();
    Analytics.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    AdManager.onStop();
    Analytics.onStop();
  }

  @Override
  protected void onPause() {
    super.onPause();
    AdManager.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AdManager.onResume();
  }

  @Override
  protected void onDestroy() {
    // This is the only hook that calls AdManager before super. AdManager.onDestroy therefore runs
    // before the activity's own onDestroy.
    AdManager.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // AdManager gets the back key first. The default back handling runs only when AdManager
    // returns false.
    if (!AdManager.onBackPressed()) {
      super.onBackPressed();
    }
  }
}
