/*
 * Schedules a re-engagement alarm and, once it has fired, shows a notification. setConfig parses a
 * JSON object into a ReengagementConfig. createAlarm then sets an RTC_WAKEUP alarm to
 * AlarmReceiver that many seconds ahead. If the 'reengagementalarm' flag set by
 * ReengagementService is on, createAlarm clears it and calls notifyOrRetry. With a parsed config,
 * notifyOrRetry shows a notification that opens the app's launcher activity; without one it
 * reschedules the alarm and counts attempts in the ALRANO preferences. loadAd starts an
 * AdRequestTask only when no earlier task is still pending or running.
 */
package com.alrano.reengagement;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import com.alrano.tracking.AdRequestTask;
import com.sdk.core.util.Logger;

public final class ReengagementManager {

    static int notificationCount = 0;

    /**
     * Null when config is missing or failed to parse; createAlarm and notifyOrRetry act on the
     * config only when both fields are set.
     */
    private ReengagementConfig reengagementConfig;
	private JSONObject config;
	protected Context context;

	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	
	private AdRequestTask adTask = null;
    
    public ReengagementManager(Context context) {
    	this.context = context;
    }
    
    /**
     * Posts under the fixed id 800, so each call replaces the previous notification, then
     * increments SD_ITERATION_COUNTER_AF. Returns true only if all of that succeeded. In every
     * case the shared wake lock is released here.
     */
    private boolean showNotification(
    	Context context,
    	int icon,
    	CharSequence tickerText,
    	CharSequence title,
    	CharSequence message,
    	NotificationManager manager,
    	PendingIntent intent
    ) {
    	boolean shown = false;
    	
    	Logger.debug("AdSdk", "triggerNotification Called");
    	
        long when = System.currentTimeMillis();
        
        try{
			Notification notification = new Notification(icon, tickerText, when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, title, message, intent);
			manager.notify(800, notification);
			
			Logger.log("AdSdk","increment counter called");
			
	    	SharedPreferences sharedPreferences =  this.context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = sharedPreferences.edit();
	    	int count = sharedPreferences.getInt("SD_ITERATION_COUNTER_AF", 0);
	    	editor.putInt("SD_ITERATION_COUNTER_AF", count + 1);
	    	editor.commit();
			shown = true;
		}catch(Exception e){
			// The notification could not be shown
		}finally{	

            // Release the wake lock so the device can sleep again
            WakeLockHelper.release();
		}

		return shown;
    }
    
    /**
     * Expects {config:{reengagementstart:N}, message:{title, body}}, e.g. N = 3600 for an alarm
     * one hour ahead. A missing key makes a JSON getter throw, so it returns null, as it does for
     * a null argument.
     */
    private static ReengagementConfig parseConfig(JSONObject config) {
    	if(config != null) {
    		try {
    			JSONObject c = config.getJSONObject("config");
    			JSONObject m = config.getJSONObject("message");
    			if(c != null && m != null) {
    				ReengagementConfig r = new ReengagementConfig();
    				r.reengagementStart = c.getInt("reengagementstart");
    		    	r.title = m.getString("title");
    		    	r.body = m.getString("body");
    		    	Logger.log("AdSdk", "config:" + r.reengagementStart + "," + r.title + "," + r.body);
    		    	return r;
    			}
    		} catch(Exception e) {
    			return null;
    		}
    	}
    	return null;
    }
    
    /**
     * With a config, it builds and shows the notification. Without one, it sets the AlarmReceiver
     * alarm again so that retries continue until a config arrives.
     */
    @SuppressWarnings("deprecation")
	private void notifyOrRetry() {
    	
    	SharedPreferences sharedPreferences;
    	SharedPreferences.Editor editor;
    	
    	if(config != null && reengagementConfig != null) {

	    	sharedPreferences =  context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
	    	NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	    	// This stays null if no launcher activity class can be loaded, and the notification then
	    	// opens nothing.
	    	Class<?> cls = null;
	    	
	    	// Find the first launcher activity of this package that can be loaded
	    	try{
		
		    	PackageManager pm = context.getPackageManager();
		    	Intent intent = new Intent(Intent.ACTION_MAIN, null);
		    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
		    	intent.setPackage(context.getPackageName());
		    	List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0);
				
		    	for (ResolveInfo info : infoList) {
		    		try {
		    			String name = info.activityInfo.name;
		
		    			// Class.forName throws for a class that cannot be loaded; that entry is
		    			// skipped and the next one is tried.
		    			cls = Class.forName(name);

		    			Logger.debug("AdSdk","Class Name - "+name);
		    			break;
		    		} catch (Exception e) {
		    			
		    		}
		    	}
	    	}catch(Exception e){
	    		
	    	}

	    	Intent notificationIntent = cls != null ? new Intent(context, cls) : new Intent();
	    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	PendingIntent pendingIntent= PendingIntent.getActivity(context, 0, notificationIntent, 0);

	        // Stays -1 if the app info lookup fails, and that value is then passed as the
	        // notification icon.
	        int iconID = -1;
	        try{
	        	iconID = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
	        }catch(Exception e){
				Logger.error("AdSdk","Error with getting icon - "+e.getMessage());
	        }

			Logger.debug("AdSdk","After Icon - "+iconID);

			String tickerText;
			String title;
			String body;
	        try{
	        	tickerText = reengagementConfig.title;
	        	title = reengagementConfig.title;
	        	body = reengagementConfig.body;
	        }catch(Exception e){
	        	return;
	        }

            //We want to show the notification
            showNotification(context, iconID, tickerText, title, body, manager, pendingIntent);

    	} else {
    		// if we have no config info then we keep asking until we do
	    	sharedPreferences =  context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
			// The attempt counter is kept as a decimal string, so it is parsed here and written
			// back by string concatenation.
			long numberOfInternalAlarmTries = Integer.valueOf(sharedPreferences.getString("SD_ALARM_ATTEMPTED_AF", "0"));
			
			long trigger = 0;
			long now = System.currentTimeMillis();
			long retryTime = now + (10 * 1000);//10sec as gap
			
			// From the 26th attempt on, the counter resets to 0 and the next try waits the delay
			// that createAlarm saved. For example, a saved 3600 gives now + 3,600,000 ms, and a
			// delay never saved (0) fires at once.
			if (numberOfInternalAlarmTries > 25){
				long backUpInterval = sharedPreferences.getLong("SD_ALARM_INTERVAL_AF", 0);
				Logger.log("AdSdk", "No internet, already tried 25 times, set it to timer " + backUpInterval + "s");
				Logger.log("AdSdk", "Times attempted = " + numberOfInternalAlarmTries);
				editor.putString("SD_ALARM_ATTEMPTED_AF", "0");
				editor.commit();
				trigger = now + (backUpInterval * 1000);
			}
			else{
				
				// Both branches increment the counter and use the 10-second retryTime; they differ
				// only in what they log.
				if (numberOfInternalAlarmTries % 5 == 0 && numberOfInternalAlarmTries > 0){
					Logger.log("AdSdk", "No internet, retry alarm in 10 mins :" + numberOfInternalAlarmTries);
					editor.putString("SD_ALARM_ATTEMPTED_AF", (numberOfInternalAlarmTries + 1) + "");
					editor.commit();
				}
				else {
					Logger.log("AdSdk", "No internet, retry alarm in 10s:" + numberOfInternalAlarmTries);
					editor.putString("SD_ALARM_ATTEMPTED_AF", (numberOfInternalAlarmTries + 1) + "");
					editor.commit();
				}

				trigger = retryTime;
			}

			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        Intent intent = new Intent(context, AlarmReceiver.class);
	        // Uses the same receiver, request code and FLAG_UPDATE_CURRENT as createAlarm, so this
	        // alarm replaces a pending one instead of adding a second.
	        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        try{
	        	alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, alarmIntent);
	        }catch (Exception e) {
	        	Logger.log("AdSdk", e);
	        }
    	}
    }
	
	/**
	 * Schedules only after setConfig has parsed a config. It cancels any pending alarm and, for a
	 * non-negative delay, sets a new one and saves the delay for notifyOrRetry's back-off. A
	 * negative delay leaves the alarm cancelled. The flag check below runs whether or not a config
	 * is set.
	 */
	public final void createAlarm() { 
    	SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		
		if(config != null && reengagementConfig != null) {
			Logger.log("AdSdk", "createAlarm called");
			
	    	sharedPreferences =  context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
			int adTime = reengagementConfig.reengagementStart;
	        
			Intent intent = new Intent(context, AlarmReceiver.class);     
	        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        Calendar startTime = Calendar.getInstance();
	        long currentTime = System.currentTimeMillis();
	
	      
	        try{
	        	alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(alarmIntent);
				
				if(adTime >= 0){
					startTime.add(Calendar.SECOND,adTime);
					Logger.debug("AdSdk", "Alarm initialized - Scheduled at " + adTime + ", current time = " + currentTime);
					Logger.debug("AdSdk", "----------------------------------------");
					alarmManager.set(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(), alarmIntent);
					editor.putLong("SD_ALARM_INTERVAL_AF", adTime);
                	editor.commit();							
				}else{
					Logger.debug("AdSdk","Alarm removed --------");
				}
				
			}catch(Exception e){
				Logger.error("AdSdk","Error caused while setting Alarm (if case): "+e.getMessage());
				Logger.log("AdSdk", e);
			}
    	}
				
		sharedPreferences =  context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Clearing the flag before notifyOrRetry means each flag set by the service leads to at
		// most one notification or retry.
		boolean create = sharedPreferences.getBoolean("reengagementalarm", false);
		
		if(create){
			editor.putBoolean("reengagementalarm", false);
			editor.commit();	
			notifyOrRetry();
		}
	}
	
	/**
	 * A null argument clears the parsed config but keeps the previous JSON object in config.
	 */
	public final void setConfig(JSONObject slotConfig) {
		if(slotConfig != null) {
			this.config = slotConfig;
			reengagementConfig = parseConfig(this.config);
		} else {
			reengagementConfig = null;
		}
	}

	/**
	 * A new task is created each time because a finished AsyncTask cannot run again. The app id
	 * comes from key 'A' in the ALRANO preferences and is empty if absent.
	 */
	public final void loadAd() {
		
		boolean canRequestAd=false;
		if(adTask!=null){
			Logger.log("AdSdk","AdTask status - "+adTask.getStatus());
			if (adTask.getStatus()== AsyncTask.Status.FINISHED){
				canRequestAd=true;
			}else{
				canRequestAd=false;
			}
		}else{
			canRequestAd=true;
		}
		
		if(canRequestAd){
			SharedPreferences sharedPreferences =  context.getSharedPreferences("ALRANO", Context.MODE_PRIVATE);
	    	String appID=sharedPreferences.getString("A", "");
	    	
	    	adTask=new AdRequestTask(this,context,appID);
	    	adTask.execute(new String[] {""});
		}else{
			Logger.log("AdSdk","No request to be made");
		}
	}
}
