/*
 * Checks each ad provider wrapper by calling init, load, show and hide as the engine would, on a
 * launcher activity that is built fresh for each test. Each test then compares what
 * NativeAdsShadow recorded for that provider's handle. Every test uses its own handle numbers, so
 * told can filter the shared call list. Most tests end by showing that init returns null when a
 * required key is missing, and LeadboltTest shares the keys and told helpers.
 */
package com.calvaza.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.amazon.device.ads.AdLayout;
import com.calvaza.ads.providers.AdsAarki;
import com.calvaza.ads.providers.AdsAdcolony;
import com.calvaza.ads.providers.AdsAmazon;
import com.calvaza.ads.providers.AdsChartboost;
import com.calvaza.ads.providers.AdsFlurry;
import com.calvaza.ads.providers.AdsVungle;
import com.calvaza.flyby.FlyByActivity;
import com.calvaza.host.NativeAdsShadow;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each provider as the engine drives it, on the running launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
  private FlyByActivity activity;

  @Before
  public void startTheGame() {
    activity = Robolectric.buildActivity(FlyByActivity.class).setup().get();
    NativeAdsShadow.calls.clear();
  }

  /**
   * Reads the arguments as key, value, key, value. An odd count throws
   * ArrayIndexOutOfBoundsException on the last key, and because Hashtable rejects nulls, no
   * argument may be null.
   */
  public static Hashtable<String, String> keys(String... pairs) {
    Hashtable<String, String> keys = new Hashtable<String, String>();
    for (int i = 0; i < pairs.length; i += 2) {
      keys.put(pairs[i], pairs[i + 1]);
    }
    return keys;
  }

  /** What the engine was told for one provider's handle. */
  public static String told(long handle) {
    List<String> mine = new ArrayList<String>();
    // Copies the shared list before iterating, since background tasks can still append to it. The
    // prefix includes the space, so handle 1 matches "1 onShow(2, false)" but not "11 onShow(2,
    // false)", and the kept text is "onShow(2, false)".
    for (String call : new ArrayList<String>(NativeAdsShadow.calls)) {
      if (call.startsWith(handle + " ")) {
        mine.add(call.substring(call.indexOf(' ') + 1));
      }
    }
    return mine.toString();
  }

  @Test
  public void chartboostCachesShowsAndClosesOnBack() {
    AdsChartboost chartboost = (AdsChartboost) AdsChartboost.init(11, keys("app_id", "cb", "signature", "sig"));
    chartboost.load(2, 1);
    chartboost.show(2, 1);
    // Back closes the open ad, reported as onShow(2, false), instead of finishing the activity.
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    chartboost.load(4, 0);
    chartboost.show(4, 0);
    assertEquals("[onReady(true), onLoad(2, true, 1), onShow(2, true), onShow(2, false), onLoad(4, true, 0), onShow(4, true)]",
        told(11));
    // Without a signature key, init gives no provider.
    assertNull(AdsChartboost.init(12, keys("app_id", "cb")));
  }

  @Test
  public void adcolonyPlaysAVideoAndRewardsIt() {
    AdsAdcolony adcolony = (AdsAdcolony) AdsAdcolony.init(21, keys("app_id", "ac", "zone_id", "vz", "options", "version:1"));
    adcolony.show(0, 0);
    // The first show, with nothing loaded, reports onShow(0, false) and starts a load. Once the
    // looper has run, the second show plays, rewards 5 and then reports the close.
    ShadowLooper.idleMainLooper();
    adcolony.show(0, 0);
    assertEquals("[onReady(true), onShow(0, false), onLoad(0, true, 0), onShow(0, true), onReward(0, 5), onShow(0, false)]",
        told(21));
    assertNull(AdsAdcolony.init(22, keys("app_id", "ac", "zone_id", "vz")));
  }

  @Test
  public void amazonShowsTheInterstitialAndTheBanner() {
    AdsAmazon amazon = (AdsAmazon) AdsAmazon.init(31, keys("app_id", "amz"));
    amazon.load(2, 7);
    amazon.load(3, 0);
    // Lets the posted loads finish before the shows.
    ShadowLooper.idleMainLooper();
    amazon.show(2, 7);
    amazon.show(3, 0);
    // A second show of the banner reports onShow(3, true) again. hide(3) then removes the
    // AdLayout, leaving the content view with no children, and reports onShow(3, false).
    amazon.show(3, 0);
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdLayout);
    amazon.hide(3);
    assertEquals(0, content.getChildCount());
    // A load of type 5 reports failure for this provider.
    amazon.load(5, 1);
    assertEquals("[onReady(true), onLoad(2, true, 7), onLoad(3, true, 0), onShow(2, true), onShow(3, true), onShow(3, true), onShow(3, false), onLoad(5, false, 1)]",
        told(31));
    assertNull(AdsAmazon.init(32, keys()));
  }

  @Test
  public void flurryFetchesAndDisplaysTheBanner() {
    AdsFlurry flurry = (AdsFlurry) AdsFlurry.init(41, keys("app_id", "fl", "banner_id", "bottom"));
    flurry.load(3, 4);
    flurry.show(3, 4);
    // The banner load reports location 0 rather than the 4 that was passed in, and no onReady is
    // told.
    assertEquals("[onLoad(3, true, 0), onShow(3, true)]", told(41));
    assertNull(AdsFlurry.init(42, keys("app_id", "fl")));
  }

  @Test
  public void vunglePlaysARewardedVideo() {
    AdsVungle vungle = (AdsVungle) AdsVungle.init(51, keys("app_id", "vg"));
    // Init alone tells onLoad before onReady, so the ad counts as loaded without any load call;
    // the show then rewards 1 and reports the close.
    assertTrue(vungle.isLoaded(0, 0));
    vungle.show(0, 0);
    assertEquals("[onLoad(0, true, 0), onReady(true), onShow(0, true), onReward(0, 1), onShow(0, false)]", told(51));
    assertNull(AdsVungle.init(52, keys()));
  }

  @Test
  public void vungleWithoutAnAdReportsLoadAndShowFailed() {
    // An empty app_id still gives a provider, but its load fails. A show then tells a failed
    // onLoad again, followed by onShow(0, false).
    AdsVungle vungle = (AdsVungle) AdsVungle.init(53, keys("app_id", ""));
    assertFalse(vungle.isLoaded(0, 0));
    assertEquals("[onLoad(0, false, 0), onReady(true)]", told(53));
    NativeAdsShadow.calls.clear();
    vungle.show(0, 0);
    assertEquals("[onLoad(0, false, 0), onShow(0, false)]", told(53));
  }

  @Test
  public void aarkiShowsTheOfferwallAndRewardsIt() {
    AdsAarki aarki = (AdsAarki) AdsAarki.init(61, keys("app_id", "ak", "offwerwall_id", "wall", "interstitial_id", "inter"));
    aarki.load(2, 3);
    // Showing type 1 tells the reward of 100 before onShow(1, true).
    aarki.show(1, 0);
    assertEquals("[onReady(true), onLoad(2, true, 3), onReward(1, 100), onShow(1, true)]", told(61));
    // Without offwerwall_id init returns null, while a missing interstitial_id only makes type 2
    // loads fail, as the next test shows.
    assertNull(AdsAarki.init(62, keys("app_id", "ak")));
  }

  @Test
  public void aarkiWithoutAnInterstitialIdStillLoadsTheOfferwall() {
    AdsAarki aarki = (AdsAarki) AdsAarki.init(63, keys("app_id", "ak", "offwerwall_id", "wall"));
    aarki.load(1, 0);
    aarki.load(2, 0);
    assertEquals("[onReady(true), onLoad(1, true, 0), onLoad(2, false, 0)]", told(63));
  }
}
