/*
 * Static entry points that start the SDK's background network tasks: EventTask for install and
 * open/close events, CrashReportTask for a JSON array, and ActionTrackingTask for tracking URLs.
 * readStream reads a stream into a string.
 */
package com.alrano.tracking;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

import com.b.a.callback.StringListCallback;
import com.sdk.core.util.Logger;

public final class EventSender{
	
	/**
	 * Appends a newline after every line, including the last, and closes the stream. On an
	 * IOException it returns whatever was read before the error.
	 */
	public static String readStream(InputStream is) {
		BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
	    String str;
	    StringBuilder sb = new StringBuilder();
	    try {
	        while((str = br.readLine()) != null){
	            sb.append(str + "\n");
	        }
	    }catch (IOException e) {
	    } finally{
	    	try{
	    		is.close();
	    	}catch (IOException e) {
	    	}
	    }
	    
	    return sb.toString();
	}
	
	public static void sendEventType(Context ctx, EventType type, String key, String apiKey) {
		
		Logger.debug("AdSdk", "request, ctx, type, apikey called");
	
		// INSTALL gives 'install' with an empty action. OPEN and CLOSE give 'event' with 'open' or
		// 'close', and any other type gives 'event' with an empty action.
		String keyType = (type == EventType.INSTALL)? "install": "event";
		
		String action = "";
		
		switch (type) {
		case OPEN:
			action = "open";
			break;
		case CLOSE:
			action = "close";
			break;
		default:
			break;
		}
		
		// keyType is passed both as the trackURL argument and as the key type.
		postEvent(ctx, keyType, key, apiKey, keyType, action, "", "", "", "");
	}
	
	/**
	 * Packs the arguments into a 13-element array in which keyType comes before apikey, unlike the
	 * parameter list. Fixed '0.0' and '0' values fill four further slots.
	 */
	public static void postEvent(
		Context ctx,
		String trackURL,
		String key,
		String apikey,
		String keyType,
		String action,
		String acVal,
		String wID,
		String wAct,
		String bDet
	) {
		(new EventTask(ctx)).execute(
			new String[] {
				trackURL,
				key,
				keyType,
				apikey,
				action,
				"0.0",
				acVal,
				"0",
				wID, 
				wAct, 
				bDet,
				"0",
				"0"
			}
		);
	}
	
	public static void sendArray(Context ctx, String key, JSONArray array, StringListCallback completionHandler){
		CrashReportTask crashrequest = new CrashReportTask(ctx,array);
		if (completionHandler != null) {
			crashrequest.listener = completionHandler;
		}
		crashrequest.execute(new String[] {key});
	}
	
	/**
	 * Always returns true, because the task runs asynchronously. setRealTime must come after the
	 * constructor, which resets the flag to true. A null lastAction executes with no arguments, so
	 * only queued actions are sent.
	 */
	public static boolean sendPendingActions(Context appContext, String lastAction, ArrayList<String> actions, boolean realTime) {
		Logger.debug("AdSdk", "ctx, type, url, apikey called");
		
		ActionTrackingTask actionTrackingTask = new ActionTrackingTask(appContext, actions);
		ActionTrackingTask.setRealTime(realTime);
		if (lastAction == null){
			actionTrackingTask.execute();
		}
		else{
			actionTrackingTask.execute(lastAction);
		}
		return true;
	}
}
