/*
 * Robolectric tests for LocalNotificationReceiver: each test seeds the text for notification 7,
 * launches FlyByActivity, optionally pauses it, then delivers a broadcast and inspects the
 * shadowed NotificationManager. The receiver is expected to post only while the game is not in
 * front, taking the text from the preference keyed by the notification's id.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import com.calvaza.flyby.FlyByActivity;
import com.calvaza.flyby.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiverTest {
  private Application context;
  private ShadowNotificationManager notifications;
  private ActivityController<FlyByActivity> game;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    // The key is "notifications" plus the id, so only a broadcast carrying id 7 should find this
    // text.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("notifications7", "Come back!").commit();
    // setup() runs create, start and resume, so the game begins in front; tests call pause() to
    // send it to the background.
    game = Robolectric.buildActivity(FlyByActivity.class).setup();
  }

  private void broadcast(Intent intent) {
    // setClass makes the intent explicit, so it is delivered to this receiver.
    context.sendBroadcast(intent.setClass(context, LocalNotificationReceiver.class));
    // Delivery is queued on the main looper; idling it runs the receiver before the assertions.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void postsTheStoredTextWhenTheGameIsNotInFront() {
    game.pause();
    broadcast(new Intent().putExtra("notification_id", 7));

    Notification notification = notifications.getNotification(7);
    assertNotNull(notification);
    assertEquals("FlyBy", shadowOf(notification).getContentTitle().toString());
    assertEquals("Come back!", shadowOf(notification).getContentText().toString());
    assertEquals("Come back!", notification.tickerText.toString());
    assertEquals("Come back!", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    // Auto-cancel means that tapping the notification dismisses it.
    assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    assertEquals(R.drawable.icon, notification.icon);
    assertNotNull(notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON));
    // Tapping must reopen the game, with the intent marked as local and carrying the id back.
    Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(FlyByActivity.class.getName(), opens.getComponent().getClassName());
    assertTrue(opens.getBooleanExtra("notification_local", false));
    assertEquals(7, opens.getIntExtra("notification_id", -1));
  }

  @Test
  public void anIconThatIsNotABitmapStillGivesTheNotification() {
    // A ColorDrawable is not a bitmap, so no large icon can be made from it; the notification must
    // still be posted without one.
    shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(), new ColorDrawable(0xff3366cc));
    game.pause();
    broadcast(new Intent().putExtra("notification_id", 7));
    Notification notification = notifications.getNotification(7);
    assertEquals("Come back!", shadowOf(notification).getContentText().toString());
    assertNull(notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON));
  }

  @Test
  public void postsNothingWhileTheGameIsInFront() {
    broadcast(new Intent().putExtra("notification_id", 7));
    // The game was never paused, so it is still resumed and nothing is posted.
    assertEquals(0, notifications.size());
  }

  @Test
  public void aMissingIdIsZeroAndAMissingTextIsEmpty() {
    game.pause();
    // With no extras the id defaults to 0, and with no notifications0 preference the text is
    // empty.
    broadcast(new Intent());
    assertNull(notifications.getNotification(7));
    assertEquals("", shadowOf(notifications.getNotification(0)).getContentText().toString());
  }
}
