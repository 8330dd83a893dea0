/*
 * Shows one category's recipes from the food list endpoint, page by page, starting at page 1.
 * onCreateView takes the category id from the intent extras, builds the first page url and clears
 * the shared structNotes list. It attaches a BlogAdapter to that list and starts LoadTask, which
 * runs call() on a background thread. A successful response appends the entries under msg.data,
 * keeps msg.next_page_url as the next url and reopens the load gate. The scroll listener then
 * fetches the next page each time the last row comes into view, until the server reports no next
 * page.
 */
package com.minedor.ashpazi.TabFragments.TabFragment2.InnerFragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

import static android.content.ContentValues.TAG;

public class ThirdFragment extends Fragment {


    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private BlogAdapter blogAdapter;
    /**
     * The adapter holds this same list object, so pages are added here and shown through
     * notifyDataSetChanged.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();
    Bundle bundle;
    /**
     * Category id from the intent extras, placed in the first page url.
     */
    int id;
    ProgressBar pb;
    /**
     * Cleared while a page is in flight and restored after it parses or fails, so a failed page is
     * asked for again on the next scroll.
     */
    private boolean load = true;
    /**
     * Scratch values for the end-of-list test: rows laid out, rows in the adapter, and the first
     * visible position.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Address of the next page; a null value makes the scroll listener skip the request.
     */
    private String url;
    ImageView imgError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_third_fragment, container, false);
        // Requires extras on the activity's intent; with none, getExtras() returns null and the
        // next line throws, and a missing "id" key gives 0.
        bundle = getActivity().getIntent().getExtras();
        id = bundle.getInt("id");
        // The first request names page 1 explicitly; later addresses come whole from the server's
        // next_page_url.
        url = G.url+"/api/chef/vas/v1/food/list/"+id+"?page=1";
        // a rebuilt view loads the list again from the first page
        structNotes.clear();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        imgError = (ImageView) v.findViewById(R.id.imgError);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        // Must run before LoadTask so blogAdapter exists for the response handler.
        initViews();
        LoadTask loadTask = new LoadTask();
        // THREAD_POOL_EXECUTOR keeps the first load from waiting behind other AsyncTasks on the
        // serial default executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return v;
    }

    /**
     * Handles only the first page: the progress bar is shown on the main thread, and call() runs
     * on a pool thread.
     */
    class LoadTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Integer... integers) {
            call();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    private void call() {
        // When offline, no request is sent and the else branch reopens the gate for a later
        // scroll.
        if (isInternetAvailable()) {
            ApiService.getCategory(getActivity(), url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try {
                        // The response wraps the page in "msg", with entries under "data" and the
                        // following address in "next_page_url".
                        JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StructNote structNote = new StructNote();
                            structNote.setId(jsonArray.getJSONObject(i).getInt("id"));
                            structNote.setTitle(jsonArray.getJSONObject(i).getString("title"));
                            structNote.setPreparationTime(jsonArray.getJSONObject(i).getString("preparation_time"));
                            structNote.setCookingTime(jsonArray.getJSONObject(i).getString("cooking_time"));
                            structNote.setPerson(jsonArray.getJSONObject(i).getString("person"));
                            structNote.setIngredients(jsonArray.getJSONObject(i).getString("ingredients"));
                            structNote.setRecipes(jsonArray.getJSONObject(i).getString("recipes"));
                            structNote.setVideoFlag(jsonArray.getJSONObject(i).getInt("video_flag"));
                            // isNull(0) also returns true for an empty image array, so those
                            // entries keep StructNote's default image; a missing "image" key
                            // throws.
                            if (!jsonArray.getJSONObject(i).getJSONArray("image").isNull(0)) {
                                structNote.setImage(String.valueOf(jsonArray.getJSONObject(i).getJSONArray("image").getString(0)));
                            }
                            structNote.setVideoFlag(jsonArray.getJSONObject(i).getInt("video_flag"));
                            // video is optional; video_flag is required and throws when missing.
                            if (jsonArray.getJSONObject(i).has("video"))
                                structNote.setVideoPath(jsonArray.getJSONObject(i).getString("video"));
                            Log.e(TAG, "OnSuccess: flag"+jsonArray.getJSONObject(i).getInt("video_flag") );
                            structNotes.add(structNote);
                        }
                        // null on the last page stops further loading
                        url = jsonObject1.isNull("next_page_url") ? null : jsonObject1.getString("next_page_url");
                        Log.e(TAG, "OnSuccess: next"+url);
                        // Example: page 1 returns 10 entries and a next_page_url for page 2, so
                        // the gate reopens with url pointing at page 2; a last page with null
                        // next_page_url leaves url null and ends loading.
                        load = true;
                        blogAdapter.notifyDataSetChanged();
                        // pb is hidden through runOnUiThread, and only while the fragment is
                        // attached.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pb.setVisibility(View.GONE);
                                }
                            });
                    } catch (JSONException e) {
                        // After a parse failure load stays false and url keeps the failed page, so
                        // the scroll listener does not retry it.
                        e.printStackTrace();
                    }

                }


                @Override
                public void OnSuccess(JSONArray jsonArray) {

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    Log.e("err", String.valueOf(volleyError));
                    // a later scroll tries the same page again
                    load = true;
                    pb.setVisibility(View.GONE);
                    // The error image appears only when the list is still empty; with rows shown
                    // the failure is only logged.
                    if (structNotes.size() == 0)
                        imgError.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // View changes are posted to the main thread because the first call runs in the
            // background; getActivity() is null after detach. Pages already shown stay.
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        load = true;
                        if (structNotes.size() == 0)
                            recyclerView.setVisibility(View.GONE);
                    }
                });

        }
    }

    // initialize views
    private void initViews() {
        assert recyclerView != null;
        // Adapter changes do not resize the RecyclerView itself, which lets it skip relayout of
        // itself on item updates.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        blogAdapter = new BlogAdapter(getActivity(), structNotes);
        recyclerView.setAdapter(blogAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls count; dy is the vertical pixel change since the last
                // callback.
                if (dy > 0 /*check for scroll down*/) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (load) {
                        // Example: 4 rows laid out from position 16 give 4 + 16 = 20, meeting a
                        // total of 20, so the bottom is reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared at once so repeated scroll callbacks while the page is in
                            // flight start no second request.
                            load = false;
                            if (url != null) {
                                // From a scroll this runs on the main thread, unlike the first
                                // call from LoadTask.
                                call();
                                Log.e(TAG, "onScrolled: done");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Connected or connecting says nothing about reaching the server; request failures still
     * arrive through OnError.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }
}
