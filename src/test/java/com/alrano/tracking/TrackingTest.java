/*
 * Robolectric tests of the tracking layer against a local AdServer. They cover EventSender's
 * install, open and close events, EventTask and WidgetTask results, crash reports, tracking URL
 * sends with their saved-for-later list, and moving to the next server. Each test points
 * Servers.urls at a fresh server and clears NetworkUtil.savedActions, which is static and would
 * otherwise carry over between tests. Tasks either run to completion through run or are awaited
 * through the Callable conditions given to Await.
 */
package com.alrano.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.b.a.callback.StringListCallback;
import com.calvaza.flyby.Await;
import com.calvaza.host.AdServer;
import com.sdk.core.network.NetworkUtil;
import com.sdk.core.util.Servers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
  private AdServer server;
  private Context context;
  /**
   * Every onResult from the tasks under test, in order, null results included.
   */
  private final ArrayList<ArrayList<String>> results = new ArrayList<ArrayList<String>>();
  private final StringListCallback recorder = new StringListCallback() {
    @Override
    public void onResult(ArrayList<String> result) {
      results.add(result);
    }
  };

  @Before
  public void startServer() throws Exception {
    server = new AdServer();
    Servers.urls = new String[] {server.url()};
    context = RuntimeEnvironment.getApplication();
    NetworkUtil.savedActions.clear();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private void goOffline() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes NetworkUtil.isOnline false, so tasks run after this take the
    // offline path.
    shadowOf(cm).setActiveNetworkInfo(null);
  }

  private Callable<Boolean> requests(final int n) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // The server records one path for each request it receives.
        return server.paths.size() >= n;
      }
    };
  }

  private Callable<Boolean> resultCount(final int n) {
    return new Callable<Boolean>() {
      public Boolean call() {
        return results.size() >= n;
      }
    };
  }

  private Callable<Boolean> savedCount(final int n) {
    return new Callable<Boolean>() {
      public Boolean call() {
        // This is an exact count: the wait ends only when savedActions holds exactly n URLs.
        return NetworkUtil.savedActions.size() == n;
      }
    };
  }

  private void run(android.os.AsyncTask task, String... params) throws Exception {
    // Waits up to 20 s for the background work, then idles the main looper so the task's listener
    // runs before the assertions.
    task.execute((Object[]) params).get(20, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void sendsInstallOpenAndCloseEvents() throws Exception {
    // INSTALL goes to /K/install, while OPEN and CLOSE both go to /K/event. Each carries the "d"
    // device info, and the events carry an entry named by "n" with the last argument as "sid".
    EventSender.sendEventType(context, EventType.INSTALL, "K", "api");
    EventSender.sendEventType(context, EventType.OPEN, "K", "api");
    EventSender.sendEventType(context, EventType.CLOSE, "K", "api");
    Await.until(requests(3));

    assertEquals(Arrays.asList("/K/install", "/K/event", "/K/event"), server.paths);
    JSONObject open = server.refs.get(1);
    assertEquals(context.getPackageName(), open.getJSONObject("d").getString("pn"));
    JSONObject event = open.getJSONArray("e").getJSONObject(0);
    assertEquals("open", event.getString("n"));
    assertEquals("api", event.getString("sid"));
    assertEquals("close", server.refs.get(2).getJSONArray("e").getJSONObject(0).getString("n"));
  }

  @Test
  public void eventTaskPostsQueuedEventsAndReportsTheOutcome() throws Exception {
    JSONArray queued = new JSONArray().put(new JSONObject().put("n", "level"));
    EventTask task = new EventTask(context, queued);
    // This second EventTask is never run. Only the first task's queued "level" event must be
    // posted.
    new EventTask(context, new JSONArray().put(new JSONObject().put("n", "other")));
    task.listener = recorder;
    // The params are endpoint, key and a third value. The endpoint and key form the path /K/event.
    run(task, new String[] {"event", "K", "batch"});
    assertEquals("/K/event", server.paths.get(0));
    assertEquals("level", server.refs.get(0).getJSONArray("e").getJSONObject(0).getString("n"));
    assertTrue(server.refs.get(0).has("d"));

    server.answer("/K/event", 500, "");
    task = new EventTask(context, queued);
    task.listener = recorder;
    run(task, new String[] {"event", "K", "batch"});

    task = new EventTask(context, queued);
    task.listener = recorder;
    run(task, new String[] {"", "K", "batch"});

    goOffline();
    task = new EventTask(context, queued);
    task.listener = recorder;
    run(task, new String[] {"event", "K", "batch"});

    // The results, in order: null for the successful post, ["1"] for the 500 answer, ["2"] for the
    // empty endpoint and ["1"] while offline.
    assertEquals(Arrays.asList(null, Arrays.asList("1"), Arrays.asList("2"), Arrays.asList("1")), results);
  }

  @Test
  public void sendsCrashReports() throws Exception {
    JSONArray crashes = new JSONArray().put("java.lang.IllegalStateException");
    // sendArray posts the array under "c" to /K/crash. Success gives a null result and a 404 gives
    // ["1"].
    EventSender.sendArray(context, "K", crashes, recorder);
    Await.until(resultCount(1));
    assertEquals("/K/crash", server.paths.get(0));
    assertEquals(crashes.toString(), server.refs.get(0).getJSONArray("c").toString());
    assertTrue(server.refs.get(0).has("d"));
    assertNull(results.get(0));

    server.answer("/K/crash", 404, "");
    EventSender.sendArray(context, "K", crashes, recorder);
    Await.until(resultCount(2));
    assertEquals(Arrays.asList("1"), results.get(1));
  }

  @Test
  public void sendsTrackingUrlsAndKeepsTheOnesNotSent() throws Exception {
    String sent = server.url() + "track/new";
    String queued = server.url() + "track/old";
    // A queued entry is a URL, the separator "=;+;=" and a timestamp. The new URL is posted first
    // with the current time as ts. The queued one is sent with its stored 123.
    ArrayList<String> pending = new ArrayList<String>(Arrays.asList(queued + "=;+;=123"));
    long before = System.currentTimeMillis();
    EventSender.sendPendingActions(context, sent, pending, false);
    Await.until(requests(2));
    assertEquals(Arrays.asList("/track/new", "/track/old"), server.paths);
    long stamped = Long.parseLong(server.refs.get(0).getJSONObject("ma").getString("ts"));
    assertTrue(stamped >= before && stamped <= System.currentTimeMillis());
    assertEquals("123", server.refs.get(1).getJSONObject("ma").getString("ts"));
    assertTrue(server.refs.get(1).has("d"));

    // A failed post keeps that URL and the ones after it for later.
    server.answer("/track/new", 500, "");
    server.paths.clear();
    pending = new ArrayList<String>(Arrays.asList(queued + "=;+;=123"));
    EventSender.sendPendingActions(context, sent, pending, false);
    Await.until(savedCount(2));
    assertEquals(Arrays.asList("/track/new"), server.paths);
    // The failed new URL is saved with its own time stamp, and the queued entry follows unchanged.
    assertTrue(NetworkUtil.savedActions.get(0).startsWith(sent + "=;+;="));
    assertEquals(queued + "=;+;=123", NetworkUtil.savedActions.get(1));

    // An answer without a body is not a 200 either, and that URL is kept too.
    server.answer("/track/empty", 204, "");
    NetworkUtil.savedActions.clear();
    EventSender.sendPendingActions(context, server.url() + "track/empty", null, false);
    Await.until(savedCount(1));
    assertTrue(NetworkUtil.savedActions.get(0).startsWith(server.url() + "track/empty=;+;="));
  }

  @Test
  public void retriesOnlyTheNewRealTimeUrlAndKeepsItWhenEveryTryFails() throws Exception {
    // With the real-time flag true, the new URL is posted 10 times against the 503 before it is
    // saved.
    server.answer("/track/new", 503, "");
    EventSender.sendPendingActions(context, server.url() + "track/new", null, true);
    Await.until(savedCount(1));
    assertEquals(10, server.count("/track/new"));
    assertTrue(NetworkUtil.savedActions.get(0).startsWith(server.url() + "track/new=;+;="));

    // A queued URL that fails is stored after one try, not retried as the new one would be.
    server.answer("/track/new", 200, "");
    server.answer("/track/old", 503, "");
    server.paths.clear();
    NetworkUtil.savedActions.clear();
    String queued = server.url() + "track/old=;+;=123";
    EventSender.sendPendingActions(context, server.url() + "track/new", new ArrayList<String>(Arrays.asList(queued)), true);
    Await.until(savedCount(1));
    // The new URL succeeds on its first try. The queued one is tried once and saved unchanged.
    assertEquals(Arrays.asList("/track/new", "/track/old"), server.paths);
    assertEquals(queued, NetworkUtil.savedActions.get(0));
  }

  @Test
  public void fetchesAnAppModule() throws Exception {
    server.answer("/A/appmodule", 200, "{\"html\":\"<p>hi</p>\"}");
    WidgetTask task = new WidgetTask(context);
    task.listener = recorder;
    // The fourth param "page1" is sent as "p" inside an object named by the third param "store".
    // The result is the body text with a trailing newline.
    run(task, new String[] {"show", "A", "store", "page1"});
    assertEquals("/A/appmodule", server.paths.get(0));
    assertEquals("page1", server.refs.get(0).getJSONObject("store").getString("p"));
    assertTrue(server.refs.get(0).has("d"));
    assertEquals(Arrays.asList("{\"html\":\"<p>hi</p>\"}\n"), results.get(0));

    server.answer("/A/appmodule", 500, "");
    task = new WidgetTask(context);
    task.listener = recorder;
    run(task, new String[] {"show", "A", "store"});
    goOffline();
    task = new WidgetTask(context);
    task.listener = recorder;
    run(task, new String[] {"show", "A", "store"});
    // Both the 500 answer and the offline run give a null result list.
    assertEquals(Arrays.asList(Arrays.asList("{\"html\":\"<p>hi</p>\"}\n"), null, null), results);
  }

  @Test
  public void triesTheNextServerWhenOneFails() throws Exception {
    AdServer down = new AdServer();
    // The server is stopped at once, so its URL refuses connections. The crash report goes to the
    // second server, and the success result is null.
    down.stop();
    Servers.urls = new String[] {down.url(), server.url()};
    EventSender.sendArray(context, "K", new JSONArray(), recorder);
    Await.until(resultCount(1));
    assertEquals(Arrays.asList("/K/crash"), server.paths);
    assertNull(results.get(0));
  }
}
