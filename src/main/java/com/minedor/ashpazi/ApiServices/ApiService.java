/*
 * Sends an authenticated GET for JSON through one shared Volley queue and passes the reply to a
 * ServerCallBack. getCategory first reads the stored user and copies phone, unique id and token
 * into static fields, which the request's header and error hooks read later. On a 401 reply it
 * posts phone and unique id to the user check endpoint, then saves the returned token both to the
 * user preferences and to the static field. The failed request is still reported through OnError.
 * getQueue lazily creates the single queue that both requests use.
 */
package com.minedor.ashpazi.ApiServices;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.minedor.ashpazi.Datamodel.User;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.SharedPrefManager.UserSharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {
    static String name;
    /**
     * Copied from the stored user on each getCategory call and read later by the header and 401
     * hooks; being static, a later call overwrites them for any request still waiting in the
     * queue.
     */
    static String tell;
    static String id;
    static String token;
    static String urlUserCheck;
    /**
     * Null until the first getQueue call creates it.
     */
    private static RequestQueue sharedQueue;

    public static void getCategory(final Context context, String url, final ServerCallBack serverCallBack) {
        final UserSharedPrefManager userSharedPrefManager = new UserSharedPrefManager(context);
        final User user=userSharedPrefManager.getUser();
        tell=user.getTell();
        id=user.getUnicId();
        token=user.getToken();
        // Rebuilt from G.mainUrl on every call; only the token refresh request posts here.
        urlUserCheck= G.mainUrl+"/user/check";

        Log.e("apitell", "getCategory1: "+user.getTell() );
        Log.e("apiid", "getCategory1: "+id );

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        serverCallBack.OnSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        serverCallBack.OnError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> getheader = new HashMap<>();
                // token is read when Volley builds the headers, not when the request is created,
                // so a token saved by an earlier refresh is used by requests whose headers are
                // built afterwards.
                getheader.put("Authorization", "Bearer " + token);
                Log.e("----> token", "getHeaders: " + (token != null ? "present" : "missing"));
                return getheader;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                // networkResponse is null when no HTTP reply arrived (a timeout or no connection),
                // so those errors skip the refresh and are returned unchanged.
                NetworkResponse errorResponse = error.networkResponse;
                if (errorResponse != null){
                    // on 401 request a fresh token and store it for later requests
                    if (errorResponse.statusCode == 401) {
                        JSONObject postparams = new JSONObject();
                        try {
                            postparams.put("phone", tell);
                            postparams.put("unique_id", id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Posts {"phone", "unique_id"} to the check endpoint; a JSONException
                        // while filling the body is only printed, so the body may lack a field.
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                                urlUserCheck, postparams,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // getString throws before setToken runs if the reply
                                            // has no "token", so the user, the static field and
                                            // storage all stay unchanged in that case.
                                            user.setToken(response.getString("token"));
                                            token=response.getString("token");
                                            userSharedPrefManager.saveUser(user);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // A failed refresh is only logged, and the stored token is kept,
                                // so the next request can meet another 401.
                                Log.e("errr: ", String.valueOf(error));
                                NetworkResponse errorResponse = error.networkResponse;
                                if (errorResponse != null){
                                    Log.e("Status code", String.valueOf(errorResponse.statusCode));
                                }
                            }
                        });
                        RequestQueue requestQueue = getQueue(context);
                        requestQueue.add(jsonObjectRequest);
                    }
                }

                // The original error is returned as is, so serverCallBack.OnError still gets the
                // 401 even after a refresh has been queued.
                return error;
            }
        };
        RequestQueue queue = getQueue(context);
        queue.add(request);
    }

    /**
     * The one queue that all requests share, so its dispatcher threads are started only once.
     */
    public static synchronized RequestQueue getQueue(Context context) {
        // synchronized keeps two threads from each creating a queue, and the application context
        // keeps the queue from holding the calling activity.
        if (sharedQueue == null)
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        return sharedQueue;
    }
}
