/*
 * Handles a fired re-engagement alarm. It sets the 'reengagementalarm' flag and starts an ad
 * request through a new ReengagementManager, then releases the wake lock that AlarmReceiver
 * acquired, even when the intent is null or a step throws.
 */
package com.alrano.reengagement;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.sdk.core.util.Logger;

public class ReengagementService extends Service {
	
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public int onStartCommand(Intent intent,int flags, int startId) {
		
		try{
			if(intent != null) {
				
				SharedPreferences sharedPreferences;
				SharedPreferences.Editor editor;
	
				try{
					
				Logger.debug("AdSdk", "Service startReEngagement ...");
				sharedPreferences = getApplicationContext().getSharedPreferences("ALRANO",Context.MODE_PRIVATE);
				editor = sharedPreferences.edit();
				editor.putBoolean("reengagementalarm", true);
				editor.commit();
	
				ReengagementManager reengagementManager = new ReengagementManager(getApplicationContext());
				reengagementManager.loadAd();
				
				}catch (Exception e) {
					Logger.log("AdSdk",e);
				}
			}
		}finally{
            // We make sure to release the wake lock to allow the phone to sleep after finishing
			WakeLockHelper.release();
		}
		// After a restart under START_STICKY the intent can be null, and then only the wake lock
		// release runs.
		return START_STICKY;
	}
}
