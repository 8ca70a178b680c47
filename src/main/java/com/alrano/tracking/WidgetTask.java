/*
 * Runs off the main thread to POST an encoded request for a named module, with an optional page
 * label, to each configured server at app path plus "/appmodule". The raw response text goes to a
 * StringListCallback. fetchWidget reads execute(action, appPath, module[, pageLabel]), builds the
 * form with buildModuleRef and stops at the first 200 reply. onPostExecute runs on the main thread
 * and hands the listener that text, or null.
 */
package com.alrano.tracking;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

import com.b.a.callback.StringListCallback;
import com.sdk.core.network.NetworkUtil;
import com.sdk.core.util.DeviceInfo;
import com.sdk.core.util.Encoder;
import com.sdk.core.util.Logger;
import com.sdk.core.util.Servers;

public final class WidgetTask extends AsyncTask {

	/**
	 * Each task keeps its own context and response.
	 */
	private Context context;

	/**
	 * widgetResponse starts null; fetchWidget sets it only from the body of a 200 reply.
	 */
	public WidgetTask(Context ctx) {
		context = ctx;
		widgetResponse = null;
	}
	
	private String widgetResponse;

	private String fetchWidget(String... widgetParams) {

		HttpPost httppost = null;
		// action only appears in the log line; the server path comes from appPath. At least three
		// arguments are required, since index 2 is read without a guard.
		String action = widgetParams[0];
		
		String appPath = widgetParams[1];
		
		
		String module = widgetParams[2];
		String pageLabel = null;
		// A missing fourth argument throws ArrayIndexOutOfBoundsException, which is swallowed so
		// pageLabel stays null.
		try {
		pageLabel = widgetParams[3];
		}catch (Exception e){}
		
		Logger.debug("PulseKit", "connecting to widget server - "
				+ action);

		// Check to see if we have an Internet connection!!
		if (!NetworkUtil.isOnline(context)) {
			Logger.debug("PulseKit", "No Internet");
			// Returns this task's response, which is still null.
			return widgetResponse;
		}
		
		JSONObject json = new JSONObject();

		// Every client in the attempt loop is built from these params, so each attempt gets a 3000
		// ms connect timeout and a 5000 ms read timeout.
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
	
		
		
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// If encoding throws, the form is sent with no "ref" field at all.
		try {
			json = buildModuleRef(module, pageLabel);
			
			Logger.debug("PulseKit", json.toString());
			nameValuePairs
					.add(new BasicNameValuePair("ref", Encoder.encode(json
							.toString())));
			// encoded version of JSON.
		} catch (Exception e) {
			Logger.info("PulseKit", e);
		}
	
	
		
			Logger.debug("PulseKit", "Going to make request now");
			
			widgetResponse = null;
			
	
			// Servers are tried in array order. The method returns from inside the loop on the
			// first 200, so later servers are reached only when every attempt on the earlier ones
			// failed.
			for (int i = 0; i < Servers.urls.length; i++) {
				String currentUrl = Servers.urls[i];

				String myUrl = currentUrl+appPath+"/appmodule";
				Logger.debug("PulseKit", "URL - " + myUrl);
				try {
					httppost = new HttpPost(myUrl);
					// Add your data
					httppost.setEntity(new UrlEncodedFormEntity(
							nameValuePairs));
				}catch (Exception e){
					
					e.printStackTrace();
					
					
				}
					// Up to ten attempts per server: a non-200 reply loops to the next attempt,
					// while any exception breaks out to the next server.
					for (int k = 0; k < 10; k++) {
						HttpClient httpclient = new DefaultHttpClient(params);
						try {
						    		

							HttpResponse response = httpclient.execute(httppost);

								Logger.info("PulseKit", "Url executed ("+myUrl + "), Response - "
										+ response.getStatusLine().getStatusCode());
							
							
							// A 200 ends the whole method even when the entity is null, in which
							// case the value returned is still null.
							if (response.getStatusLine().getStatusCode() == 200) {
								 HttpEntity entity = response.getEntity();
								  if (entity != null) {

							               InputStream inputStream = entity.getContent();

							               String resultString =    EventSender.readStream(inputStream);
				
							                // you now have the response as a String
							                
				                            Logger.debug("PulseKit", 
						                            "server response - "+resultString);
						
							                            
							                            
							                widgetResponse = resultString;
							                
							                inputStream.close();
							    }
								  
								  return widgetResponse;
								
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
			}
			


		// Reached only when no server returned a 200, so widgetResponse is still the null set
		// before the loop.
		return widgetResponse;
	}
	
	
	/**
	 * Produces {"d": device info, moduleName: {"p": pageLabel}}. A null pageLabel makes put drop
	 * "p", leaving an empty module object. Any exception is logged, and whatever was added before
	 * it is returned, for example only "d" when moduleName is null.
	 */
	private JSONObject buildModuleRef(String moduleName, String pageLabel){
		
		
		JSONObject json = new JSONObject();
		
		try {
		
			JSONObject device = DeviceInfo.getInfo(context);
			
            json.put("d", device);
			
	
		
		JSONObject moduleJson = new JSONObject();
		
		
		moduleJson.put("p", pageLabel);
		json.put(moduleName, moduleJson);
		
		
		
		Logger.debug("PulseKit", "App Module = "+moduleJson.toString());
		
		
		
		} catch (Exception e){
			Logger.info("PulseKit", e);
		}
		
		
		return json;
		
	}
	
	
	@Override
	protected final Object doInBackground(Object... values) {
		return fetchWidget((String[]) values);
	}
	
	/**
	 * Public, so the caller sets it before execute. When it is null, onPostExecute only logs.
	 */
	public StringListCallback listener;
	
	@Override
	protected final void onPostExecute(Object o) {
	
		String response = (String) o;
		Logger.debug("PulseKit", "*** background Widget Task completed ***");
		
		if(listener!=null){
			Logger.debug("PulseKit", "got listener");
			// null means offline, no 200 from any server, or a 200 without a body. Otherwise the
			// listener gets a one-element list holding the raw text.
			if(response==null){
				listener.onResult(null);
			}else{
				ArrayList<String> responses = new ArrayList<String>();
				responses.add(response);
				listener.onResult(responses);
			}
		}else{
			Logger.debug("PulseKit", "onPostExecute, but no listener");
		}
		

	}
	
	
	
	
}
