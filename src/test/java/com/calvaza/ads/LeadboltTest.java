/*
 * Exercises AdsLeadbolt through load and show calls as the engine makes them, against a local
 * AdServer that Servers.urls points to. Setup starts the launcher activity, clears the recorded
 * engine calls and initialises handle 71 with three slots: a type 2 slot at location 1 and two
 * type 5 module slots at locations 0 and 2. Tests script the server's answer for each path and
 * compare told(71) with the expected callback sequence. Where work finishes on background tasks
 * that post back to the main looper, they wait with awaitTold.
 */
package com.calvaza.ads;

import static com.calvaza.ads.ProvidersTest.keys;
import static com.calvaza.ads.ProvidersTest.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.b.a.web.DialogOwnerTest;
import com.calvaza.ads.providers.AdsLeadbolt;
import com.calvaza.flyby.Await;
import com.calvaza.flyby.FlyByActivity;
import com.calvaza.host.AdServer;
import com.calvaza.host.NativeAdsShadow;
import com.sdk.core.util.Servers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Leadbolt's slots and the module SDK behind its type 5 slots, as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class LeadboltTest {
  private AdServer server;
  private ActivityController<FlyByActivity> game;
  private FlyByActivity activity;
  private AdsLeadbolt leadbolt;

  /**
   * Builds the JSON body for an appmodule answer. The html is spliced in without escaping, so it
   * must contain no quotes or backslashes; cacheExpiry is the only other value that varies.
   */
  static String module(String html, int cacheExpiry) {
    return "{\"config\":{\"positionX\":0,\"positionY\":0,\"shouldClickTrack\":0,\"realTimeCloseTracking\":0,"
        + "\"realTimeClickTracking\":0,\"closeTrackingUrl\":\"\",\"fullScreen\":1,\"urls\":[]},"
        + "\"html\":\"" + html + "\",\"cacheExpiry\":" + cacheExpiry + "}";
  }

  @Before
  public void setUp() throws Exception {
    server = new AdServer();
    // Sends the SDK's requests to the local server, so their paths and bodies can be counted and
    // read.
    Servers.urls = new String[] {server.url()};
    game = Robolectric.buildActivity(FlyByActivity.class).setup();
    activity = game.get();
    // Cleared after the activity is set up, so told() sees only the calls made from here on.
    NativeAdsShadow.calls.clear();
    // Slot keys are indexed from 0 to total minus 1. The zone name shows up in cache file names,
    // so the location 2 slot with zone z5 writes files that start with z5_.
    leadbolt = (AdsLeadbolt) AdsLeadbolt.init(71, keys("total", "3", "fireworkKey", "FW",
        "type0", "2", "location0", "1", "zone0", "z1",
        "type1", "5", "location1", "0", "zone1", "welcome",
        "type2", "5", "location2", "2", "zone2", "z5"));
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Polls until the whole list told for handle 71 equals the expected text exactly, so an extra or
   * reordered call keeps it waiting until Await fails the test.
   */
  private void awaitTold(final String calls) throws Exception {
    Await.until(new Callable<Boolean>() {
      public Boolean call() {
        return told(71).equals(calls);
      }
    });
  }

  /**
   * Takes the most recent dialog, requires it to be showing, and returns the HTML that was last
   * loaded into its WebView.
   */
  private static String shownHtml() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return shadowOf(DialogOwnerTest.find(dialog.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
  }

  @Test
  public void loadsShowsAndClosesAnInterstitialSlot() {
    leadbolt.load(2, 1);
    leadbolt.show(2, 1);
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    assertEquals("[onReady(true), onLoad(2, true, 1), onShow(2, true), onShow(2, false)]", told(71));

    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, the next load reports false. Showing the unloaded module slot at
    // location 2 reports a failed load, onLoad(5, false, 2), rather than a show.
    shadowOf(cm).setActiveNetworkInfo(null);
    leadbolt.load(2, 1);
    leadbolt.show(5, 2);
    assertEquals("[onReady(true), onLoad(2, true, 1), onShow(2, true), onShow(2, false), onLoad(2, false, 1), onLoad(5, false, 2)]",
        told(71));
    // A key set with no total gives no provider.
    assertNull(AdsLeadbolt.init(72, keys("fireworkKey", "FW")));
  }

  @Test
  public void slotsWithoutATypeOrLocationAreSkipped() {
    // Slot 0 has no location. Init still returns a provider, and slot 1 at location 1 loads, shows
    // and closes normally.
    AdsLeadbolt partial = (AdsLeadbolt) AdsLeadbolt.init(73, keys("total", "2", "type0", "2", "zone0", "z0",
        "type1", "2", "location1", "1", "zone1", "z1"));
    partial.load(2, 1);
    partial.show(2, 1);
    activity.onBackPressed();
    assertEquals("[onReady(true), onLoad(2, true, 1), onShow(2, true), onShow(2, false)]", told(73));
  }

  @Test
  public void startsTheSessionAndShowsModules() throws Exception {
    server.answer("/FW/appmodule", 200, module("<p>Welcome aboard</p>", 3600));
    server.answer("/FW/rg", 200, "{\"config\":{\"reengagementstart\":600},\"message\":{\"title\":\"T\",\"body\":\"B\"}}");
    leadbolt.load(5, 0);
    leadbolt.show(5, 0);
    awaitTold("[onReady(true), onLoad(5, true, 0), onShow(5, true)]");
    assertEquals("<p>Welcome aboard</p>", shownHtml());
    // The install, event and rg requests are made on background tasks, so the test waits until all
    // three paths have been seen.
    Await.until(new Callable<Boolean>() {
      public Boolean call() {
        return server.paths.contains("/FW/install") && server.paths.contains("/FW/event") && server.paths.contains("/FW/rg");
      }
    });

    // Back closes the module dialog, reported as onShow(5, false), and does not finish the
    // activity.
    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertFalse(activity.isFinishing());
    assertEquals("[onReady(true), onLoad(5, true, 0), onShow(5, true), onShow(5, false)]", told(71));

    server.answer("/FW/appmodule", 200, module("<p>Second plane</p>", 3600));
    NativeAdsShadow.calls.clear();
    leadbolt.load(5, 2);
    awaitTold("[onLoad(5, true, 2)]");
    // The load for location 2 leaves exactly one cache file for zone z5 under cacheDir/afwad. Its
    // bytes, read as ISO-8859-1, must not contain the module's HTML text.
    File[] cached = new File(activity.getCacheDir(), "afwad").listFiles((dir, name) -> name.startsWith("z5_") && name.endsWith("_ad"));
    assertEquals(1, cached.length);
    assertFalse(new String(Files.readAllBytes(cached[0].toPath()), "ISO-8859-1").contains("Second plane"));

    // Showing a loaded, unexpired module must not fetch it again: the appmodule count is the same
    // before and after the show.
    int fetches = server.count("/FW/appmodule");
    leadbolt.show(5, 2);
    awaitTold("[onLoad(5, true, 2), onShow(5, true)]");
    assertEquals("<p>Second plane</p>", shownHtml());
    assertEquals(fetches, server.count("/FW/appmodule"));

    // A 404 for the module makes the next load report onLoad(5, false, 2).
    server.answer("/FW/appmodule", 404, "");
    leadbolt.load(5, 2);
    awaitTold("[onLoad(5, true, 2), onShow(5, true), onLoad(5, false, 2)]");
  }

  @Test
  public void pauseAndResumeCloseAndOpenTheSession() throws Exception {
    server.answer("/FW/appmodule", 200, module("<p>Welcome aboard</p>", 3600));
    // A show without a prior load still fetches and shows the module, and no onLoad is told.
    leadbolt.show(5, 0);
    awaitTold("[onReady(true), onShow(5, true)]");
    Await.until(new Callable<Boolean>() {
      public Boolean call() {
        return server.count("/FW/event") == 1;
      }
    });
    // Pause and then resume add two event posts, so the count goes from 1 to 3.
    game.pause();
    game.resume();
    Await.until(new Callable<Boolean>() {
      public Boolean call() {
        return server.count("/FW/event") == 3;
      }
    });
    // An index taken from paths is used in refs, so both lists are read in request order. Field n
    // of the first entry in e must be close for the second-last body and open for the last.
    int last = server.paths.size() - 1;
    assertEquals("close", server.refs.get(last - 1).getJSONArray("e").getJSONObject(0).getString("n"));
    assertEquals("open", server.refs.get(last).getJSONArray("e").getJSONObject(0).getString("n"));
  }

  @Test
  public void anExpiredModuleIsFetchedAgain() throws Exception {
    server.answer("/FW/appmodule", 200, module("<p>Welcome aboard</p>", 3600));
    leadbolt.show(5, 0);
    awaitTold("[onReady(true), onShow(5, true)]");
    activity.onBackPressed();
    // A cacheExpiry of 0 makes the module stale at once. There is one fetch for the first show,
    // one for the load and one more when the stale module is shown, so three in all.
    server.answer("/FW/appmodule", 200, module("<p>Old plane</p>", 0));
    NativeAdsShadow.calls.clear();
    leadbolt.load(5, 2);
    // The onShow(5, false) from the back press before the clear still arrives after it, because
    // that close report comes through work that the looper runs later.
    awaitTold("[onShow(5, false), onLoad(5, true, 2)]");
    // Lets some time pass after the zero-expiry module is cached, so it is already expired when it
    // is shown.
    Thread.sleep(20);
    leadbolt.show(5, 2);
    awaitTold("[onShow(5, false), onLoad(5, true, 2), onShow(5, true)]");
    assertEquals(3, server.count("/FW/appmodule"));
  }
}
