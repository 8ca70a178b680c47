package com.alrano.tracking;

import android.content.Context;
import android.os.AsyncTask;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.b.a.callback.StringListCallback;
import com.sdk.core.network.NetworkUtil;
import com.sdk.core.util.DeviceInfo;
import com.sdk.core.util.Encoder;
import com.sdk.core.util.Logger;
import com.sdk.core.util.Servers;

/**
 * Sends one event, or the queued events, to each server in turn. Returns 0 on a 200, 1 if offline
 * or all servers fail, 2 if the event path is blank.
 */
public final class EventTask extends AsyncTask {

	/**
	 * Each task keeps its own context and events. The one-argument constructor leaves events null.
	 */
	private Context context;

	public EventTask(Context context) {
		Logger.debug("PulseKit", "AppRequestTask constructor1 called");
		this.context = context;
	}
	
	public EventTask(Context ctx, JSONArray events) {
		Logger.debug("PulseKit", "AppRequestTask constructor2 called");
		context = ctx;
		this.events = events;
	}
	
	private JSONArray events;
	

	/**
	 * [0] is the event path, [1] the app path and [2] the event name (logged only). Optional
	 * [3..12] are sid, n, cv, g, v, r, c, ct, tso, tsl, an order unlike buildEventJson's
	 * parameters.
	 */
	private Integer firePixel(String... url) {

		Logger.debug("PulseKit", "AppRequestTask doInBackground");
		String eventUrl = url[0];
		String appPath = url[1];
		String eventName = url[2];
		
		String sid = null;
		String n = null;
		String cv = null;
		String g = null;
		String v = null;
		String r = null;
		String c = null;
		String ct = null;
		String tso = null;
		String tsl = null;
		
		
		// Optional event values; if they aren't passed, the queued events array is sent instead
		try {
			 // Assignment stops at the first missing index, so a short array fills a prefix. With
			 // length 5 only sid and n are set, and the non-null n selects the single-event path.
			 sid = url[3];
			 n = url[4];
			 cv = url[5];
			 g = url[6];
			 v = url[7];
			 r = url[8];
			 c = url[9];
			 ct = url[10];
			 tso = url[11];
			 tsl = url[12];
		
		} catch (Exception e){
			
			
		}
		
		
		Logger.debug("PulseKit", "going to fire pixel for " + eventName + " - "
				+ eventUrl);

		// Check to see if we have an Internet connection!!
		if (!NetworkUtil.isOnline(context)) {
			Logger.debug("PulseKit", "No Internet");
			return 1;
		}

		// Connectivity is checked first, so offline with a blank path returns 1, not 2.
		if (eventUrl == null || eventUrl.equals("")) { // Check nil
			Logger.debug("PulseKit", "URL blank");
			return 2;
		}

		JSONObject json = new JSONObject();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		try {
			// The arguments are reordered to match buildEventJson's signature.
			json = buildEventJson(n, v, cv, g, c, ct, r, tso, tsl, sid);
			Logger.info("PulseKit", "Ref Values - "+json.toString());
			nameValuePairs
					.add(new BasicNameValuePair("ref", Encoder.encode(json.toString())));
			// encoded version of JSON.
		} catch (Exception e) {
			Logger.info("PulseKit", e);
		}
	
		int isError = 1;

			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
		
		
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		
		
			// Timeout for receiving data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		
		
			Logger.debug("PulseKit", "Going to make request now");
			
			for (int i = 0; i < Servers.urls.length; i++) {
				
				String currentUrl = Servers.urls[i];
				
				String myUrl = currentUrl+appPath+"/"+eventUrl;
				Logger.debug("PulseKit", "URL - " + myUrl);
				HttpPost httppost = new HttpPost(myUrl);
				
					// Add your data
					try {
					httppost.setEntity(new UrlEncodedFormEntity(
							nameValuePairs));
					} catch (Exception e) {
						Logger.info("PulseKit", e);
					}
					// Up to 10 attempts per server. A non-200 status retries the same server,
					// while an exception moves on to the next server.
					for (int k = 0; k < 10; k++) {
						HttpClient httpclient = new DefaultHttpClient(
								params);
						try {
							HttpResponse response = httpclient.execute(httppost);
							
							
							Logger.info("PulseKit", "Url executed ("+myUrl + "), Response - "
									+ response.getStatusLine().getStatusCode());
			
							if (response.getStatusLine().getStatusCode() == 200) {
								isError = 0;
								
								// If we've got a good one break out of loop of connections
								break;
							}
							
						} catch (Exception e) {
							Logger.error("PulseKit", "Could not connect to server - "
									+ e.getMessage());
							// no further attempts on this server after a connection failure
							break;
						} finally {
							// Releases this attempt's connection, whether or not its answer was read.
							httpclient.getConnectionManager().shutdown();
						}

					}
					
					// if we've fired one successfully no need to fire again
					if(isError==0){ break; }
					// otherwise loop through until no more servers then finish.
			}
		
		return isError;
	}
	
	
	/**
	 * A non-null n builds a single event. Otherwise this task's events array is sent. If events is
	 * also null, the log call throws and firePixel posts no "ref" field.
	 */
	private JSONObject buildEventJson(String n, String v, String cv, String g, String c, String ct, String r, String tso, String tsl, String sid){
		
		JSONObject returnObj = new JSONObject();
		
		try {
			returnObj.put("d", DeviceInfo.getInfo(context));
		} catch (JSONException e) {
			
		}
		
		// attempt to build obj from strings, otherwise look for object
		if(n!=null){
		
				try {
					
					JSONObject json = new JSONObject();
					json.put("n", n);
					// put drops null values, so optional fields not passed are left out of the
					// event.
					json.put("v", v);
					json.put("cv", cv);
					json.put("g", g);
					json.put("c", c);
					json.put("ct", ct);
					json.put("r", r);
					
					
					// Epoch seconds as int, e.g. 1,700,000,000,000 ms becomes 1,700,000,000. It
					// overflows once seconds pass 2,147,483,647.
					int timestamp = (int) (System.currentTimeMillis() / 1000);
					json.put("ts", timestamp);
					
					json.put("tso", tso);
					
					json.put("tsl", tsl);
					
					json.put("sid", sid);
					 
					JSONArray eventJson = new JSONArray();
						
					eventJson.put(json); 
					
					returnObj.put("e", eventJson);
					
					Logger.debug("PulseKit", "Event = "+json.toString());
				
				} catch (Exception e) {
					
					
				}
			
			}else{
				// assume we're using an array of events from events obj.
				
				
				Logger.debug("PulseKit", "Events = "+events.toString());
				
				try {
				returnObj.put("e", events);
				} catch (Exception e){
					
					
				}
				
				
			}
			
			
			
			
		return returnObj;
		
	}// end method
	
	
	@Override
	protected final Object doInBackground(Object... values) {
		return firePixel((String[]) values);
	}
	
	public StringListCallback listener;
	
	@Override
	protected final void onPostExecute(Object o) {
		Integer result = (Integer) o;
		
		Logger.debug("PulseKit", "background Task completed - "+ result);
		
		if (listener != null) {
			// 0 gives onResult(null). Failures arrive as ["1"] or ["2"].
			if(result==0){
				listener.onResult(null);
			}else{
				
				// build list with error/status of request
				
			    ArrayList<String> status = new ArrayList<String>();
				
			    status.add(String.valueOf(result));


				listener.onResult(status);
			}
		}
		
		
		
	}
	
	
	
	
}
