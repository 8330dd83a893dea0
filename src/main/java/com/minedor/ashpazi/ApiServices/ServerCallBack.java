/*
 * Receives a request's outcome: a parsed JSON array or object, or the Volley error;
 * ApiService.getCategory calls only the object form and OnError.
 */
package com.minedor.ashpazi.ApiServices;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ServerCallBack {

    void OnSuccess(JSONArray jsonArray);
    void OnSuccess(JSONObject object);
    void OnError(VolleyError error);
}
