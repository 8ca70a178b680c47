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
import org.json.JSONObject;

import com.b.a.callback.StringListCallback;
import com.sdk.core.network.NetworkUtil;
import com.sdk.core.util.DeviceInfo;
import com.sdk.core.util.Encoder;
import com.sdk.core.util.Logger;
import com.sdk.core.util.Servers;

/**
 * Posts queued crash events to each server in turn and stops at the first 200. The result is 0 if
 * delivered, and 1 if offline or if every server failed.
 */
final class CrashReportTask extends AsyncTask {

	
	private Context context;

	public CrashReportTask(Context context, JSONArray events) {
		this.context = context;
		this.events = events;

	}
	
	private JSONArray events;
	

	/**
	 * url[0] is the app path placed between each server base and "/crash".
	 */
	private Integer sendReport(String... url) {

		String crashUrl = url[0];

		// Check to see if we have an Internet connection!!
		if (!NetworkUtil.isOnline(context)) {
			Logger.debug("PulseKit", "No Internet");
			return 1;
		}

		JSONObject json = new JSONObject();

		// If building the payload throws, this list stays empty and the POST is still sent, with
		// no "ref" field.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		try {
			
			JSONObject ref = DeviceInfo.getInfo(context);
		    Logger.debug("PulseKit", "Crash D = " +ref);
	
		    Logger.debug("PulseKit", "Crash C = " +events);
		    
		    json.put("d", ref);
		    json.put("c", events);
		    

			nameValuePairs
					.add(new BasicNameValuePair("ref", Encoder.encode(json.toString())));
		} catch (Exception e) {
			
		} // encoded version of JSON.
	
		// Starts as failure, and only a 200 response clears it.
		int isError = 1;

			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 3000;
		
		
			// Timeout for receiving data.
			int timeoutSocket = 5000;
			
			
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			
			for (int i = 0; i < Servers.urls.length; i++) {
				
				String currentUrl = Servers.urls[i];
				
				String myUrl = currentUrl+crashUrl+"/crash";
				HttpPost httppost = new HttpPost(myUrl);
				
					// Add your data
					try {
					httppost.setEntity(new UrlEncodedFormEntity(
							nameValuePairs));
					} catch (Exception e) {
					}
					// Up to 10 attempts per server. A non-200 status retries the same server,
					// while an exception moves on to the next one.
					for (int k = 0; k < 10; k++) {
						HttpClient mHttpClient = new DefaultHttpClient(
								httpParameters);
						try {
							HttpResponse response = mHttpClient.execute(httppost);
							
							
							Logger.info("PulseKit", "Crash Report executed, URL - " + myUrl +", Response - "+response.getStatusLine().getStatusCode());
			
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
							mHttpClient.getConnectionManager().shutdown();
						}

					}
					
					// if we've fired one successfully no need to fire again
					if(isError==0){ break; }
					// otherwise loop through until no more servers then finish.
			}
			

		return isError;
	}
	
	

	
	
	@Override
	protected final Object doInBackground(Object... values) {
		return sendReport((String[]) values);
	}
	
	
	
	StringListCallback listener;
	
	
	@Override
	protected final void onPostExecute(Object o) {
		// 0 gives onResult(null). Any other code is passed as a one-element list holding its
		// decimal string, e.g. ["1"].
		Integer result = (Integer) o;
		
		
		
		if (listener != null) {
			if(result==0){
				listener.onResult(null);
			}else{
				
				// build list with error/status of request
				
			    ArrayList<String> status = new ArrayList<String>();
				
			    status.add(String.valueOf(result));


				listener.onResult(status);
			}
		}
		
		
		Logger.debug("PulseKit", "background Crash Report Task completed - "+ result);
	}
	
}
