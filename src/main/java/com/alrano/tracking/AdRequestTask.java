/*
 * Runs off the main thread to POST an encoded device description to each configured server in
 * turn, at path plus "/rg", and hands the parsed JSON reply to a ReengagementManager. requestAd
 * does the network work from doInBackground and keeps the reply in the response field, and that
 * field being set is also what stops the server loop. onPostExecute then runs on the main thread.
 * It passes the reply to the listener's setConfig and then calls createAlarm. The reply is null
 * when there is no active network or no server answered with a parsable 200.
 */
package com.alrano.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import com.alrano.reengagement.ReengagementManager;
import com.sdk.core.util.DeviceInfo;
import com.sdk.core.util.Encoder;
import com.sdk.core.util.Logger;
import com.sdk.core.util.Servers;

public final class AdRequestTask extends AsyncTask {

	private Context context;
	private String path;
	private ReengagementManager listener;

	/**
	 * The path goes between each server base URL and "/rg". The listener may be null, in which
	 * case the result is dropped.
	 */
	public AdRequestTask(ReengagementManager listener, Context context,
			String path) {
		this.context = context;
		this.path = path;
		this.listener = listener;
	}
	/**
	 * Holds the server base most recently tried; only requestAd writes it.
	 */
	private String currentUrl;
	

	private JSONObject requestAd() {
		// Returns null straight away when the connectivity service reports no active network,
		// without contacting any server.
		if (((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo() != null) {

			
			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);

			HttpClient httpClient = new DefaultHttpClient(params);
			int timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);

			// The order of Servers.urls is the fail-over order, so the first entry is always tried
			// first.
			String[] servers = Servers.urls;

			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// disable keep-alive connections on API 17 and above
				System.setProperty("http.keepAlive", "false");
			}

			Logger.debug("PulseKit", "Debug Line before adRefValues");
			// AdRef Values - START
			List<NameValuePair> adRefValues = new ArrayList<NameValuePair>(2);
			// If DeviceInfo.getInfo throws, the exception is logged and the form still carries the
			// encoded empty object "{}".
			JSONObject adRefJson = new JSONObject();
			try {
				adRefJson.put("d", DeviceInfo.getInfo(context));

			} catch (Exception e) {
				Logger.info("PulseKit", e);
			}
			// The same single "ref" form field is reused for every server and every attempt.
			adRefValues.add(new BasicNameValuePair("ref", Encoder
					.encode(adRefJson.toString())));
			// AdRef Values - FINISH
			Logger.debug("PulseKit", "Debug Line after adRefValues");
			
			
			// Loop through servers until exhausted or response has been received.
			for (int i = 0; i < servers.length && response == null; i++) {
				
				// The outer loop ends as soon as response is non-null, so a later server is
				// contacted only after an earlier one gave no parsable 200 reply.
				currentUrl = servers[i];
				StringBuilder builder = new StringBuilder();
				builder.append(currentUrl);
				builder.append(path);
				builder.append("/rg");
				Logger.debug("PulseKit", "URL = " + builder.toString());				
				HttpPost httppost = new HttpPost(builder.toString());
				
				try {
					httppost.setEntity(new UrlEncodedFormEntity(adRefValues));
				} catch (Exception e) {
					Logger.info("PulseKit", e);
				}

				// Loop through attempts (2), process JSON and break out of loop once a 200 has been received.
				for (int k = 0; k < 2; k++) {
					// Each server gets at most two attempts. A thrown exception, including a
					// timeout or a body that is not valid JSON, leaves response null and moves on
					// to the next attempt, not the next server.
					try {
						
						Logger.info("PulseKit", "before execute");

						HttpResponse httpResponse = httpClient.execute(httppost);

						Logger.info("PulseKit", "after execute");

						Logger.info("PulseKit",
								"url executed, Response - "
										+ httpResponse.getStatusLine()
												.getStatusCode());
						// Only a 200 ends the attempts for this server; for example, a 500
						// followed by a 200 on the second attempt still yields that reply.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							Logger.info("PulseKit", "Status 200 received");
							HttpEntity entity = httpResponse.getEntity();
							if (entity != null) {
								Logger.info("PulseKit", "Entity not null");
								InputStream inputStream = entity.getContent();
								String resultString = EventSender
										.readStream(inputStream);


								Logger.debug("PulseKit",
										"Response String - " + resultString);

								response = new JSONObject(resultString);

								inputStream.close();

							}
							// This break leaves only the attempt loop. A 200 with no entity leaves
							// response null, so the outer loop goes on to the next server.
							break;
						}
						// A non-200 answer is released so the client can send the next attempt.
						httpResponse.getEntity().consumeContent();

					} catch (ConnectTimeoutException e) {
						response = null;
						Logger.error("PulseKit",
								"Connection Timed out - " + e.getMessage());						
					} catch (Exception e) {
						response = null;
						Logger.error("PulseKit", "Issue with connection - "
								+ e.getMessage());
						Logger.info("PulseKit", e);
					} finally {
						if (response != null) {
							Logger.info("PulseKit",
									"Results = " + response.toString());
						}
					}// try catch
				}

			}
			return response;

		} else {
			return null;
		}
	}// end method

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments given to execute are not used.
		return requestAd();
	}

	@Override
	protected final void onCancelled() {
		Logger.info("PulseKit", "AdTask cancelled");
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object o) {
		// The cast holds because doInBackground only returns requestAd's JSONObject or null.
		JSONObject res = (JSONObject) o;
		Logger.debug("PulseKit", "AppRequest.onPostExecute");
		if (listener != null) {
			// setConfig receives the reply before createAlarm runs, and it receives null on
			// failure too.
			listener.setConfig(res);
			listener.createAlarm();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Starts null and is shared by the loop condition, the catch blocks and the finally log.
	 */
	private JSONObject response;
}
