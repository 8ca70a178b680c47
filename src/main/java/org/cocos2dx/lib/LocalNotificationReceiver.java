/*
 * Posts a system notification for a scheduled local message when the game activity is absent or
 * not active. The notification id arrives as an intent extra. It keys the message text in the
 * default shared preferences, the PendingIntent request code and the posted notification. Tapping
 * the notification relaunches the app's launcher activity with extras that mark it as a local
 * notification.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigTextStyle;

public class LocalNotificationReceiver extends BroadcastReceiver{
    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent)
    {
    	// Any error, such as a missing launch intent, is only printed so the broadcast never crashes
    	// the app.
    	try
	    {
    		// getContext returns a Context, and a failed cast is caught below like any other
    		// error.
    		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
    		// Only show a system notification when the game is not in the foreground
			if (activity == null || !activity.isActive())
			{
		        // Defaults to 0 when the extra is missing, so all such broadcasts share id 0.
		        int id = intent.getIntExtra("notification_id", 0);
		        // The text is saved under "notifications" plus the id, so id 7 reads key
		        // notifications7; missing text shows as empty.
		        String text = PreferenceManager.getDefaultSharedPreferences(context).getString("notifications" + id, "");
				Log.w("notifications", "Notification " + text + " id:" + id + " activity: " + activity + " active:" + (activity != null ? activity.isActive() : false));
				PackageManager pManager = context.getPackageManager();
		        Intent launchIntent = pManager.getLaunchIntentForPackage(context.getPackageName());
		        Log.w("notifications", "Intent " + intent);
		        // These extras let the launched activity tell a notification tap apart and know
		        // which notification it was.
		        launchIntent.putExtra("notification_local", true);
		        launchIntent.putExtra("notification_id", id);
		        // SINGLE_TOP delivers the intent to an existing top instance instead of stacking a
		        // new one.
		        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        Log.w("notifications", "Intent2 " + launchIntent);
		        // The id is the request code, so each notification keeps its own PendingIntent and extras.
		        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        // The app's display name serves as the notification title.
		        String label = context.getString(context.getApplicationInfo().labelRes);
		        
		        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		        builder.setContentTitle(label);
		        builder.setContentText(text);
		        builder.setSmallIcon(context.getApplicationInfo().icon);
		        Drawable icon = context.getPackageManager().getApplicationIcon(context.getPackageName());
		        if (icon instanceof BitmapDrawable) {
		            // An icon that is not a bitmap, such as an adaptive icon, gives no large icon.
		            Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
		            builder.setLargeIcon(bitmap);
		        }
		        builder.setTicker(text);
		        // Tapping removes the notification; DEFAULT_ALL adds the default sound, vibration
		        // and lights.
		        builder.setAutoCancel(true);
		        builder.setDefaults( Notification.DEFAULT_ALL );
		        builder.setContentIntent(pendingIntent);
		        // BigTextStyle lets long text expand, and it is applied only on API level 17 and
		        // above.
		        if( Build.VERSION.SDK_INT > 16)
			    {
		        	BigTextStyle style = new NotificationCompat.BigTextStyle();
			        style.bigText(text);
			        builder.setStyle(style);
			    }
		        Notification notification = builder.build();
		        
		        
		        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		        // Posting again with the same id replaces the earlier notification.
		        notificationManager.notify(id, notification);
			}
	    }
    	catch (Throwable t)
    	{
    		t.printStackTrace();
    	}
	}
}
