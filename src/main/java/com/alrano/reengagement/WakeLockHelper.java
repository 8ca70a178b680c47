/*
 * Holds the one wake lock shared by AlarmReceiver, ReengagementService and ReengagementManager.
 * release drops it, logging rather than throwing if the release fails, and always clears the
 * field.
 */
package com.alrano.reengagement;

import android.os.PowerManager;

import com.sdk.core.util.Logger;

public abstract class WakeLockHelper {

    static PowerManager.WakeLock wakeLock;

    public static void release() {
        Logger.debug("AdSdk", "going to release wake lock");
        try {
            if(wakeLock != null) {
            	wakeLock.release();
            }
        } catch(Exception e) {
        	// Log the error
    		Logger.error("AdSdk", "Error releasing Wake Lock - " + e.getMessage());
            Logger.log("AdSdk", e);
        }
        wakeLock = null;
    }
}
