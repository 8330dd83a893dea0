/*
 * Loads entries from a favourites endpoint and lists them with BlogAdapter in a vertical
 * RecyclerView, showing an empty-state label when none come back and an error image when offline
 * or when the request fails. onCreate wires the views and gives the adapter the structNotes list,
 * then starts LoadTask on the thread pool. LoadTask's background step calls call(), which checks
 * connectivity and, if a network is available, hands the URL to ApiService.getCategory with a
 * callback. The JSON-object callback turns each entry's "food" object into a StructNote, appends
 * it to structNotes, then notifies the adapter and hides the progress bar.
 */
package com.minedor.ashpazi.SlidemenuIcons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minedor.ashpazi.Adapters.BlogAdapter;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.Datamodel.StructNote;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static android.content.ContentValues.TAG;

public class FavoriteActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView txtTitle ;
    TextView txtNoResult;
    private BlogAdapter blogAdapter;
    LinearLayoutManager linearLayoutManager;
    ProgressBar pb ;
    ImageView imgError ;
    private String url ;
    /**
     * Overwritten with each entry's category_id during parsing, so after a load it holds the last
     * entry's value.
     */
    int catIdWeb ;

    /**
     * Given to BlogAdapter in onCreate and appended to by the parser, which then calls
     * notifyDataSetChanged so the list redraws.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        txtNoResult = findViewById(R.id.txtNoResult);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("علاقه مندی ها");
        pb = findViewById(R.id.pb);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        url = G.url + "/api/chef/vas/v1/get/favourite";
        recyclerView = findViewById(R.id.recyclerView);
        imgError = findViewById(R.id.imgError);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        blogAdapter = new BlogAdapter(FavoriteActivity.this,structNotes);
        recyclerView.setAdapter(blogAdapter);
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel rather than on
        // AsyncTask's shared serial executor.
        LoadTask loadTask = new LoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * onPreExecute shows the progress bar on the main thread before call() runs, and onPostExecute
     * does nothing, so hiding the bar is left to call()'s callbacks and its offline branch.
     */
    class LoadTask extends AsyncTask<Integer,Integer,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // Runs on a pool thread, so the offline branch of call() posts its view changes to
            // the main thread.
            call();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    private void call(){
        // The connectivity check only tells whether a network is present; an unreachable server
        // still goes through getCategory and ends in OnError.
        if (isInternetAvailable()) {
            ApiService.getCategory(FavoriteActivity.this, url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try {
                        Log.e(TAG, "OnSuccess: " + jsonObject.toString());
                        // The reply must hold a "msg" array whose items each have a "food" object
                        // with id, title, category_id, the time, person, ingredients and recipes
                        // strings, an "image" array and video_flag; any missing key throws and
                        // jumps to the catch.
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StructNote structNote = new StructNote();
                            structNote.setId(jsonArray.getJSONObject(i).getJSONObject("food").getInt("id"));
                            structNote.setTitle(jsonArray.getJSONObject(i).getJSONObject("food").getString("title"));
                            Log.e(TAG, "OnSuccess: FAVTitle"+structNote.getTitle());

                            catIdWeb = jsonArray.getJSONObject(i).getJSONObject("food").getInt("category_id");

                            structNote.setPreparationTime(jsonArray.getJSONObject(i).getJSONObject("food").getString("preparation_time"));
                            structNote.setCookingTime(jsonArray.getJSONObject(i).getJSONObject("food").getString("cooking_time"));
                            structNote.setPerson(jsonArray.getJSONObject(i).getJSONObject("food").getString("person"));
                            structNote.setIngredients(jsonArray.getJSONObject(i).getJSONObject("food").getString("ingredients"));
                            structNote.setRecipes(jsonArray.getJSONObject(i).getJSONObject("food").getString("recipes"));
                            // isNull(0) is also true for an empty "image" array, so [] and [null]
                            // both leave the image unset, while a missing "image" key throws.
                            if (!jsonArray.getJSONObject(i).getJSONObject("food").getJSONArray("image").isNull(0))
                                structNote.setImage(String.valueOf(jsonArray.getJSONObject(i).getJSONObject("food").getJSONArray("image").getString(0)));
                            structNote.setVideoFlag(jsonArray.getJSONObject(i).getJSONObject("food").getInt("video_flag"));
                            // Only "video" is optional: it is read when present and otherwise
                            // skipped.
                            if(jsonArray.getJSONObject(i).getJSONObject("food").has("video"))
                                structNote.setVideoPath(jsonArray.getJSONObject(i).getJSONObject("food").getString("video"));
                            structNotes.add(structNote);
                        }
                        Log.e(TAG, "onCreate: struct3"+structNotes.size());
                        // The empty-state label is shown only on this path, so a reply whose first
                        // entry is malformed leaves an empty list with no label.
                        if(structNotes.size()==0)
                            txtNoResult.setVisibility(View.VISIBLE);

                        blogAdapter.notifyDataSetChanged();
                        pb.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // the entries read before the bad one are shown
                        blogAdapter.notifyDataSetChanged();
                        pb.setVisibility(View.GONE);
                    }


                }


                @Override
                public void OnSuccess(JSONArray jsonArray) {

                }

                // Shows the error image and hides the list and progress bar, the same views the
                // offline branch changes.
                @Override
                public void OnError(VolleyError volleyError) {
                    imgError.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                }

            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgError.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * True when an active network exists and is connected or connecting; with no active network
     * (for example in airplane mode) getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Wrapping the base context with Calligraphy lets the fonts it is configured with apply to
     * this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
