/*
 * Checks Analytics against a test FlurryAgent whose static fields count sessions and record
 * events. The before-method resets those fields and Analytics.apiKey, because static state
 * outlives a single test.
 */
package com.calvaza.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvaza.flyby.FlyByActivity;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

  @Before
  public void reset() {
    Analytics.apiKey = null;
    FlurryAgent.apiKey = null;
    FlurryAgent.sessionsStarted = 0;
    FlurryAgent.sessionsEnded = 0;
    FlurryAgent.events.clear();
  }

  @Test
  public void startsFlurryThenSessionsFollowTheActivity() {
    ActivityController<FlyByActivity> game = Robolectric.buildActivity(FlyByActivity.class).setup();
    // With the activity set up but startFlurryService not yet called, no session has started.
    assertEquals(0, FlurryAgent.sessionsStarted);

    Analytics.startFlurryService("FLURRY_KEY");
    assertEquals("FLURRY_KEY", FlurryAgent.apiKey);
    assertTrue(FlurryAgent.captureUncaughtExceptions);

    // Once the key is set, stop ends one session and restart starts one, so sessions follow the
    // activity.
    game.pause().stop();
    assertEquals(1, FlurryAgent.sessionsEnded);
    game.restart();
    assertEquals(1, FlurryAgent.sessionsStarted);
  }

  @Test
  public void logsEventsWithAndWithoutParameters() {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("level", "3");
    Analytics.sendFlurryEvent("level_won", false, params);
    Analytics.sendFlurryEvent("plane_bought", true, null);
    // An event with parameters is recorded as its name followed by the map's text, and a null map
    // records the name alone. The boolean argument does not change the recorded text.
    assertEquals(Arrays.asList("level_won {level=3}", "plane_bought"), FlurryAgent.events);
  }
}
