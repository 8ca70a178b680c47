/*
 * Runs FlyByActivity through its Android lifecycle under Robolectric and checks what it passes on
 * to the ad layer. Creation must register the activity with AdManager and Cocos2dxActivity. Back
 * presses must close open ads one at a time before the activity finishes. Pause must reach the
 * video SDK, except while the activity is finishing. Recorded engine calls are cleared before each
 * test, so assertions see only that test's calls.
 */
package com.calvaza.flyby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvaza.ads.AdManager;
import com.calvaza.ads.providers.AdsChartboost;
import com.calvaza.ads.providers.AdsLeadbolt;
import com.calvaza.ads.providers.AdsVungle;
import com.calvaza.host.NativeAdsShadow;
import com.vungle.publisher.VunglePub;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlyByActivityTest {

  @Before
  public void clear() {
    NativeAdsShadow.calls.clear();
  }

  /** The app's start: the launcher activity through its whole life, as Android runs it. */
  @Test
  public void startsAndRunsItsLifecycle() {
    ActivityController<FlyByActivity> controller = Robolectric.buildActivity(FlyByActivity.class);
    FlyByActivity activity = controller.create().get();
    System.out.println("created: AdManager.getActivity() = " + AdManager.getActivity());
    assertSame(activity, AdManager.getActivity());
    assertSame(activity, Cocos2dxActivity.getContext());

    // isActive is true after resume and false again after destroy.
    controller.start().resume();
    System.out.println("resumed: active = " + activity.isActive());
    assertTrue(activity.isActive());

    // With no ad open, back finishes the activity.
    activity.onBackPressed();
    System.out.println("back pressed with no ad showing: finishing = " + activity.isFinishing());
    assertTrue(activity.isFinishing());

    controller.pause().stop().destroy();
    System.out.println("paused, stopped and destroyed: active = " + activity.isActive());
    assertFalse(activity.isActive());
  }

  @Test
  public void backPressGoesToProvidersInOrderUntilOneTakesIt() {
    FlyByActivity activity = Robolectric.buildActivity(FlyByActivity.class).setup().get();
    Hashtable<String, String> leadboltKeys = new Hashtable<String, String>();
    leadboltKeys.put("total", "1");
    leadboltKeys.put("type0", "2");
    leadboltKeys.put("location0", "1");
    leadboltKeys.put("zone0", "z1");
    AdsLeadbolt leadbolt = (AdsLeadbolt) AdsLeadbolt.init(1, leadboltKeys);
    Hashtable<String, String> chartboostKeys = new Hashtable<String, String>();
    chartboostKeys.put("app_id", "cb");
    chartboostKeys.put("signature", "sig");
    AdsChartboost chartboost = (AdsChartboost) AdsChartboost.init(2, chartboostKeys);
    // Opens an ad from each provider, handle 1 and then handle 2, both type 2 at location 1.
    leadbolt.show(2, 1);
    chartboost.load(2, 1);
    chartboost.show(2, 1);
    NativeAdsShadow.calls.clear();

    // Each back press closes one ad, handle 1's first and then handle 2's. Only the third press,
    // with no ads left, finishes the activity.
    activity.onBackPressed();
    assertEquals("[1 onShow(2, false)]", NativeAdsShadow.calls.toString());
    activity.onBackPressed();
    assertEquals("[1 onShow(2, false), 2 onShow(2, false)]", NativeAdsShadow.calls.toString());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void pauseIsNotForwardedWhileFinishing() {
    ActivityController<FlyByActivity> controller = Robolectric.buildActivity(FlyByActivity.class).setup();
    Hashtable<String, String> keys = new Hashtable<String, String>();
    keys.put("app_id", "vungle");
    AdsVungle.init(3, keys);
    // The VunglePub singleton's paused flag follows the activity's pause and resume.
    controller.pause();
    assertTrue(VunglePub.getInstance().paused);
    controller.resume();
    assertFalse(VunglePub.getInstance().paused);

    // Once finish() has been called, pause is not passed on, so paused stays false from the
    // earlier resume.
    controller.get().finish();
    controller.pause();
    assertFalse(VunglePub.getInstance().paused);
  }
}
