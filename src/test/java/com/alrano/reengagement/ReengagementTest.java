/*
 * Robolectric tests of ReengagementManager against a local AdServer that answers the path /A/rg.
 * They check how the answer's reengagementstart sets an RTC_WAKEUP alarm, and how that alarm leads
 * through AlarmReceiver and ReengagementService to notification 800. They also cover the retry,
 * fallback and next-server rules kept in the "ALRANO" preferences. Each test points Servers.urls
 * at its server and stores key "A" under preference "A". The requests run off the test thread, so
 * the tests wait on Await conditions.
 */
package com.alrano.reengagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.calvaza.flyby.Await;
import com.calvaza.flyby.FlyByActivity;
import com.calvaza.host.AdServer;
import com.sdk.core.util.Servers;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ReengagementTest {
  /**
   * String.format fills in reengagementstart. The tests use 300 seconds and -1.
   */
  private static final String CONFIG =
      "{\"config\":{\"reengagementstart\":%d},\"message\":{\"title\":\"Fly again\",\"body\":\"Your plane waits\"}}";
  private AdServer server;
  private Context context;
  private SharedPreferences preferences;
  private ShadowAlarmManager alarms;

  @Before
  public void setUp() throws Exception {
    server = new AdServer();
    // Replacing the static server list sends every request in this test to this server first.
    Servers.urls = new String[] {server.url()};
    context = RuntimeEnvironment.getApplication();
    preferences = context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
    // With key "A" stored under "A", the reengagement request path becomes /A/rg.
    preferences.edit().putString("A", "A").commit();
    alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private ScheduledAlarm awaitAlarm() throws Exception {
    Await.until(new Callable<Boolean>() {
      public Boolean call() {
        return alarms.peekNextScheduledAlarm() != null;
      }
    });
    // peekNextScheduledAlarm only looks, so the alarm stays scheduled for later checks and for
    // fireAlarm.
    return alarms.peekNextScheduledAlarm();
  }

  /** Waits for notification 800 and checks that it shows CONFIG's title and body. */
  private Notification awaitConfiguredNotification() throws Exception {
    final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Await.until(new Callable<Boolean>() {
      public Boolean call() {
        return shadowOf(manager).getNotification(800) != null;
      }
    });
    Notification notification = shadowOf(manager).getNotification(800);
    assertEquals("Fly again", shadowOf(notification).getContentTitle().toString());
    assertEquals("Your plane waits", shadowOf(notification).getContentText().toString());
    return notification;
  }

  private void awaitRequests(final int n) throws Exception {
    Await.until(new Callable<Boolean>() {
      public Boolean call() {
        return server.count("/A/rg") >= n;
      }
    });
    // The extra 100 ms after the count is reached gives the answer time to be handled before the
    // test checks its effects.
    Thread.sleep(100);
  }

  @Test
  public void schedulesThenNotifiesWhenTheAlarmFires() throws Exception {
    server.answer("/A/rg", 200, String.format(CONFIG, 300));
    // The time is taken before loadAd, so the expected trigger is now + 300 * 1000 ms. The 5 s
    // tolerance covers the request time.
    long now = System.currentTimeMillis();
    new ReengagementManager(context).loadAd();
    ScheduledAlarm alarm = awaitAlarm();
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    assertTrue(Math.abs(alarm.triggerAtTime - (now + 300000)) < 5000);
    assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    // The start value is also kept as the interval, in seconds.
    assertEquals(300, preferences.getLong("SD_ALARM_INTERVAL_AF", 0));
    // The first request's ref carries the device info under "d".
    assertTrue(server.refs.get(0).has("d"));

    // Firing the alarm delivers its PendingIntent. Idling the main looper runs the receiver, which
    // takes a wake lock and starts ReengagementService.
    alarms.fireAlarm(alarm);
    ShadowLooper.idleMainLooper();
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(lock.isHeld());
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(ReengagementService.class.getName(), started.getComponent().getClassName());
    // Robolectric does not run a started service on its own. The test builds the service from the
    // saved intent and delivers one start command.
    Robolectric.buildService(ReengagementService.class, started).create().startCommand(0, 1);

    Notification notification = awaitConfiguredNotification();
    Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(FlyByActivity.class.getName(), opens.getComponent().getClassName());
    // After the notification, the iteration counter is 1, the reengagementalarm flag is cleared,
    // the wake lock is released and a new alarm is scheduled.
    assertEquals(1, preferences.getInt("SD_ITERATION_COUNTER_AF", 0));
    assertFalse(preferences.getBoolean("reengagementalarm", true));
    assertFalse(lock.isHeld());
    assertNotNull(awaitAlarm());
  }

  @Test
  public void retriesInTenSecondsWhenNoConfigComesBack() throws Exception {
    // A 500 answer brings no config. With reengagementalarm set, a retry alarm is scheduled 10 s
    // out, and the attempt counter is stored as the string "1".
    server.answer("/A/rg", 500, "");
    preferences.edit().putBoolean("reengagementalarm", true).commit();
    long now = System.currentTimeMillis();
    new ReengagementManager(context).loadAd();
    ScheduledAlarm alarm = awaitAlarm();
    assertTrue(Math.abs(alarm.triggerAtTime - (now + 10000)) < 5000);
    assertEquals("1", preferences.getString("SD_ALARM_ATTEMPTED_AF", null));
  }

  @Test
  public void triesTheNextServerAfterAnErrorAnswer() throws Exception {
    AdServer second = new AdServer();
    try {
      Servers.urls = new String[] {server.url(), second.url()};
      server.answer("/A/rg", 500, "down");
      second.answer("/A/rg", 200, String.format(CONFIG, 300));
      preferences.edit().putBoolean("reengagementalarm", true).commit();
      // The counts show the failing server is asked twice and the second server once before the
      // configured notification appears.
      new ReengagementManager(context).loadAd();
      awaitConfiguredNotification();
      assertEquals(2, server.count("/A/rg"));
      assertEquals(1, second.count("/A/rg"));
    } finally {
      second.stop();
    }
  }

  @Test
  public void notifiesEvenWhenNoLauncherActivityIsFound() throws Exception {
    // Even with the launcher activity removed from the package manager, the notification still
    // appears. Its content intent then has no component.
    shadowOf(context.getPackageManager()).removeActivity(new ComponentName(context, FlyByActivity.class));
    server.answer("/A/rg", 200, String.format(CONFIG, 300));
    preferences.edit().putBoolean("reengagementalarm", true).commit();
    new ReengagementManager(context).loadAd();
    assertNull(shadowOf(awaitConfiguredNotification().contentIntent).getSavedIntent().getComponent());
  }

  @Test
  public void fallsBackToTheIntervalAfterTwentyFiveTries() throws Exception {
    server.answer("/A/rg", 500, "");
    // The attempt count is 26, past the 25 tries, and the stored interval is 600 s. The next alarm
    // is set 600000 ms out, and the count resets to "0".
    preferences.edit().putBoolean("reengagementalarm", true)
        .putString("SD_ALARM_ATTEMPTED_AF", "26").putLong("SD_ALARM_INTERVAL_AF", 600).commit();
    long now = System.currentTimeMillis();
    new ReengagementManager(context).loadAd();
    ScheduledAlarm alarm = awaitAlarm();
    assertTrue(Math.abs(alarm.triggerAtTime - (now + 600000)) < 5000);
    assertEquals("0", preferences.getString("SD_ALARM_ATTEMPTED_AF", null));
  }

  @Test
  public void aNegativeStartSetsNoAlarm() throws Exception {
    // A start of -1 sets no alarm and stores no interval. awaitRequests and the looper idle let
    // the answer be handled before the checks.
    server.answer("/A/rg", 200, String.format(CONFIG, -1));
    new ReengagementManager(context).loadAd();
    awaitRequests(1);
    ShadowLooper.idleMainLooper();
    assertNull(alarms.peekNextScheduledAlarm());
    assertEquals(0, preferences.getLong("SD_ALARM_INTERVAL_AF", 0));
  }
}
