package io.dranezo.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives a JSON response, or the failure of its request, from the caller's HTTP layer.
 */
public abstract class JsonResponseHandler {
  public abstract void onSuccess(JSONObject response);

  public abstract void onSuccess(JSONArray response);

  public abstract void onFailure(Throwable error, JSONObject response);

  public abstract void onFailure(Throwable error, JSONArray response);

  public abstract void onFailure(Throwable error, String response);
}
