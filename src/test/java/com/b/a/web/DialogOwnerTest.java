/*
 * Drives a DialogOwner on a Robolectric launcher activity and checks how its dialog shows an HTML
 * module and how it closes. Setup builds the activity, gives the owner a DialogCallback that
 * appends each callback's name to a shared buffer, and shows one module before each test. Tests
 * then close the dialog with its button or with a key and expect "show dismiss ", with a single
 * dismiss. Another test inspects the WebView that the static find helper locates, and LeadboltTest
 * reuses that helper.
 */
package com.b.a.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.b.a.callback.DialogCallback;
import com.calvaza.flyby.FlyByActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogOwnerTest {
  /**
   * Callback names go in here in call order, each followed by a space, so a whole sequence can be
   * compared as one string such as "show dismiss ".
   */
  private final StringBuilder events = new StringBuilder();
  private DialogOwner owner;

  @Before
  public void showAModule() {
    FlyByActivity activity = Robolectric.buildActivity(FlyByActivity.class).setup().get();
    owner = new DialogOwner(activity, new DialogCallback() {
      public void onError() {
        events.append("error ");
      }

      public void onShow() {
        events.append("show ");
      }

      public void onDismiss() {
        events.append("dismiss ");
      }

      public void onComplete() {
        events.append("complete ");
      }
    });
    owner.show("<p>module</p>");
  }

  @Test
  public void theCloseButtonDismissesOnce() {
    AlertDialog dialog = (AlertDialog) owner.dialog;
    assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs work posted to the main looper, so that the dismiss has taken effect before the dialog
    // state and the buffer are checked.
    ShadowLooper.idleMainLooper();
    assertFalse(dialog.isShowing());
    assertEquals("show dismiss ", events.toString());
  }

  @Test
  public void anyKeyDismissesOnce() {
    // Sends a full down and up pair for a volume key rather than back, so the test covers a key
    // other than back; the buffer must still hold only one dismiss.
    owner.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    owner.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
    ShadowLooper.idleMainLooper();
    assertFalse(owner.dialog.isShowing());
    assertEquals("show dismiss ", events.toString());
  }

  @Test
  public void theWebViewRunsScriptsAndLeavesWindowOpenToTheDefault() {
    WebView webView = find(owner.dialog.getWindow().getDecorView());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    assertEquals("<p>module</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    WebChromeClient client = shadowOf(webView).getWebChromeClient();
    assertTrue(client instanceof NewWindowChromeClient);
    // A false return from onCreateWindow means no new window is created for the request.
    assertFalse(client.onCreateWindow(webView, false, true, null));
  }

  /** The WebView in a view tree, or null. */
  public static WebView find(View view) {
    if (view instanceof WebView) {
      return (WebView) view;
    }
    // The type check sits in the loop condition, so a leaf view that is not a WebView skips the
    // loop and returns null; the search is depth-first and returns the first match in child order.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      WebView found = find(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
