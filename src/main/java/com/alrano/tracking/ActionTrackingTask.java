/*
 * Posts queued tracking URLs on a background thread and returns the ones that could not be sent.
 * The constructor and setRealTime write static fields, so the queue, context and real-time flag
 * belong to the most recently created task. A new URL passed to execute is stamped with the
 * current time and appended to the queue. Each entry is then posted, newest first, with an encoded
 * payload of device info and its timestamp. Entries that fail are handed to onPostExecute and
 * saved through NetworkUtil.
 */
package com.alrano.tracking;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import com.sdk.core.network.NetworkUtil;
import com.sdk.core.util.DeviceInfo;
import com.sdk.core.util.Encoder;
import com.sdk.core.util.Logger;

final class ActionTrackingTask extends AsyncTask<String, Void, ArrayList<String>> {

	// Separates a tracking URL from the time its action was queued
	private static final String URL_DIVIDER = "=;+;=";

	/**
	 * Entries have the form url + URL_DIVIDER + millisecond timestamp. The constructor assigns the
	 * caller's list directly, so a new URL is appended to that list.
	 */
	private static ArrayList<String> pendingActions;
	private static Context appContext;
	private static boolean realTime;

	public ActionTrackingTask(Context appContext, ArrayList<String> actions) {
		ActionTrackingTask.appContext = appContext;
		if (actions == null) {
			ActionTrackingTask.pendingActions = new ArrayList<String>();
		} else {
			ActionTrackingTask.pendingActions = actions;
		}
		realTime = true;
	}

	/**
	 * Builds {d: device info, ma: {ts: timestamp}}. If a put fails, the partly filled object is
	 * still returned after logging.
	 */
	private static JSONObject buildPayload(String ts) {
		JSONObject wAction = new JSONObject();
		try {
			wAction.put("d",DeviceInfo.getInfo(appContext));
			JSONObject widgetInfo = new JSONObject();
			widgetInfo.put("ts",ts);
			wAction.put("ma",widgetInfo);
			Logger.debug("AdSdk", "wAction = "+ pendingActions.toString());
		} catch (Exception e) {
			Logger.log("AdSdk", e);
		}
		return wAction;
	}

	/**
	 * urls[0] is an optional new URL, which is stamped with the current time and appended. Returns
	 * null when there is neither a new URL nor a queued one.
	 */
	private static ArrayList<String> sendTrackingUrls(String... urls) {

		boolean urlConnected = true;

		ArrayList<String> actionsToSaveForLater = new ArrayList<String>();

		boolean newPendingAction = false;
		String newPendingURL = null;
		long newPendingActionTimestamp;

		String pendingURL = null;

		try {
			// Reading urls[0] throws when execute was called with no arguments, and that case is
			// treated as no new URL.
			newPendingURL = urls[0];
		} catch (Exception e) {
			newPendingURL = null;
		}

		if (newPendingURL != null && !newPendingURL.equals("")) {
			Logger.debug("AdSdk", "New postURL in WidgetRequestTask: "+newPendingURL);
			newPendingAction = true;
			newPendingActionTimestamp = System.currentTimeMillis();
			pendingURL = newPendingURL + URL_DIVIDER + newPendingActionTimestamp;
			pendingActions.add(pendingURL);
		} else {
			Logger.debug("AdSdk", "No postURL in WidgetRequestTask for w action");
			if (pendingActions.size() <= 0){
				Logger.debug("AdSdk", "No action to send at all");
				return null;
			}
			else{
				Logger.debug("AdSdk", "sending old actions - there are: "+pendingActions.size());
			}
		}

		
		// While urlConnected is false no post is made. Entries then go to the save list, except a
		// new real-time entry, which still enters the retry loop.
		if (!NetworkUtil.isOnline(appContext)){
			Logger.debug("AdSdk", "No Internet");
			urlConnected = false;
		}
		
		HttpPost httppost = null;
		
		JSONObject widgetJSON = new JSONObject();
		
        //http client
        HttpParams params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
		// Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

        // Set the default socket timeout (SO_TIMEOUT) in milliseconds
        // which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(params);
        
        HttpResponse response;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        
        boolean sentSuccessfully = true;
        int sentEntries = 0;
        
        String postURLForThisAction = null;

        // The loop counts down from the last index, so a newly appended URL at size-1 is tried
        // first.
        int numPendingActions = pendingActions.size() - 1;

        for (int i = numPendingActions; i >= 0; i--) {
        
        	sentSuccessfully = false;
        	response = null;

	        try {
	        	
	        	pendingURL = pendingActions.get(i);

				int tsIndex = pendingURL.lastIndexOf(URL_DIVIDER);

				// tsIndex > 0 requires some URL text before the divider. An entry that fails this
				// check gets no response and is handled as a failed send below.
				if (tsIndex > 0 && tsIndex < pendingURL.length()){					
		        	postURLForThisAction = pendingURL.substring(0, tsIndex);
		        	String timeStamp = pendingURL.substring(tsIndex+URL_DIVIDER.length());

					if (urlConnected){
						try {
				        	widgetJSON = buildPayload(timeStamp);
							nameValuePairs.clear();
							nameValuePairs.add(new BasicNameValuePair("ref",Encoder.encode(widgetJSON.toString())));
						} catch (Exception e) {
						}

			            //making POST request
		            	Logger.debug("AdSdk", "posting widget action to trackUrl: "+postURLForThisAction);
		            	httppost = new HttpPost(postURLForThisAction);
		            	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        response = httpclient.execute(httppost);
					}
				}

	        } catch(Exception e) {
	        	Logger.error("AdSdk", e.getMessage());
	        	response = null;
	        	// Any failure marks the network as down, so the remaining entries in this run are
	        	// kept, not posted.
	        	urlConnected = false;
	        }

        	//we don't need to read from the server, we just
        	//contact it.
        	if (response != null && response.getEntity() != null){
	        	try {  
        			response.getEntity().consumeContent();
	            } catch (IOException e) {}
        	}
		
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
            	Logger.debug("AdSdk", postURLForThisAction + " tracking URL sent successfully");
            	sentSuccessfully = true;
            }
           
            if (sentSuccessfully){
            	sentEntries = sentEntries + 1;
            }
            else if (realTime && (i == (newPendingAction? numPendingActions: -1))) {
            	Logger.debug("AdSdk", "Re-trying real-time tracking URL");
            	// If this was real-time (e.g. new action to send) we try rather hard to get it working
            	for (int retry = 1; retry<10; retry++){
            		sentSuccessfully = false;
            		try {
				        // Execute HTTP Post Requests
            			response = httpclient.execute(httppost);
            			
            			Logger.log("AdSdk", "Url executed, Response - "+response.getStatusLine().getStatusCode());
            			
	            		if(response.getStatusLine().getStatusCode() == 200) {
	            			sentSuccessfully = true;
	            			sentEntries = sentEntries + 1;
	            			break;
				        }
            		} catch (Exception e) {
            			Logger.error("AdSdk","Could not connect to server - "+e.getMessage());
            		}finally{
            			if (response != null && response.getEntity() != null){
            				try {
			            		response.getEntity().consumeContent();
            				} catch (IOException e) {}
		            	}
            		}
            	}
            	Logger.debug("AdSdk", "Sent off "+sentEntries+" actions");
            	// An entry that still fails after the retries is kept, and posting stops for the
            	// rest of the queue.
            	if (!sentSuccessfully){
            		urlConnected = false;
            		actionsToSaveForLater.add(pendingURL);
            	}
            }
            else{
            	Logger.debug("AdSdk", "storing tracking URL");
            	urlConnected = false;
            	actionsToSaveForLater.add(pendingURL);
            }							
        }
        
        Logger.debug("AdSdk", "Sent off "+sentEntries+"/"+pendingActions.size()+" actions");

        return actionsToSaveForLater;
	}	
	
	@Override
	protected final ArrayList<String> doInBackground(String... urls) {

		return sendTrackingUrls(urls);
	}
	
	/**
	 * Runs on the main thread. A null result, meaning nothing was queued, or an empty list saves
	 * nothing.
	 */
	@Override
	protected final void onPostExecute(ArrayList<String> leftOverActions) { 

    	Logger.debug("AdSdk", "background Action Task completed ");

    	if(leftOverActions != null && leftOverActions.size() > 0) {
    		Logger.debug("AdSdk", "saving "+leftOverActions.size()+" action entries");
    		NetworkUtil.saveActions(leftOverActions);
    	}
	}

	/**
	 * The flag is static, so this changes it for every task that has not yet reached its retry
	 * check.
	 */
	public static void setRealTime(boolean _realTime) {
		realTime = _realTime;
	}
}
