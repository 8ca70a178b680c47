/*
 * Wakes the device when the re-engagement alarm fires and passes the work to ReengagementService.
 * It releases any wake lock still held in the shared WakeLockHelper field and stores a new full
 * wake lock there. It then starts the service, which releases that same lock when it finishes, as
 * does the notification path in ReengagementManager.
 */
package com.alrano.reengagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.sdk.core.util.Logger;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
    	Logger.debug("AdSdk", "AppWakeLock going to be acquired..");
        
 		// Releasing first keeps the lock from an earlier alarm from staying held after the field
 		// is replaced below.
 		if (WakeLockHelper.wakeLock != null){
 			WakeLockHelper.wakeLock.release();
	    } 

        // Whichever the alarm is, we always start a service
        // Acquire a wake lock to make sure the service wakes up and runs
        
        try {
        	Logger.debug("AdSdk", "trying to acquire wake lock");
        	WakeLockHelper.wakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AdControllerWakeLock");
        	WakeLockHelper.wakeLock.acquire();
        } catch(Exception e) {
    		Logger.error("AdSdk", "Error acquiring Wake Lock - " + e.getMessage());
            Logger.log("AdSdk", e);
        }

        Logger.log("AdSdk", "Alarm triggered going to start service");
        context.startService(new Intent(context, ReengagementService.class));
	}
}
