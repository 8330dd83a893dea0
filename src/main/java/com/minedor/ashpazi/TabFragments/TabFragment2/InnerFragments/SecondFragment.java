/*
 * Shows one category's recipes from the sorted food list endpoint and loads further pages as the
 * user scrolls to the bottom. onCreateView takes the category id from the intent extras, builds
 * the first url, clears the shared structNotes list and attaches a BlogAdapter to it. It then
 * starts LoadTask to fetch the first page off the main thread. Each successful response appends
 * the entries in msg.data, stores msg.next_page_url as the next url and reopens the load gate. The
 * scroll listener calls call() again when the last row is reached, until next_page_url comes back
 * null.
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

public class SecondFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private BlogAdapter blogAdapter;
    /**
     * Shared with blogAdapter, which is built over this object; pages are appended here and the
     * adapter is told to redraw.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();
    Bundle bundle;
    /**
     * Category id from the intent extras, fixed into the first url.
     */
    int id;
    ProgressBar pb;
    /**
     * Cleared when a page request starts and set again after it parses or fails, so a failed
     * page is asked for again on the next scroll.
     */
    private boolean load = true;
    /**
     * Scratch values for the end-of-list test: rows laid out, rows in the adapter, and the first
     * visible position.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Address of the next page; starts as the category url and is replaced by each response's
     * next_page_url.
     */
    private String url;
    ImageView imgError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_third_fragment,container,false);
        // The activity must be started with extras; without them getExtras() returns null and the
        // next line throws, and a missing "id" key gives 0.
        bundle = getActivity().getIntent().getExtras();
        id = bundle.getInt("id");
        url = G.url + "/api/chef/vas/v1/food/list/sort/" + id;
        // a rebuilt view loads the list again from the first page
        structNotes.clear();
        recyclerView=(RecyclerView)v.findViewById(R.id.recyclerView);
        imgError=(ImageView)v.findViewById(R.id.imgError);
        pb=(ProgressBar)v.findViewById(R.id.pb);
        // Must precede LoadTask, since the response handler uses blogAdapter.
        initViews();
        LoadTask loadTask=new LoadTask();
        // Runs on the pool executor so the first page is not queued behind other AsyncTasks in the
        // serial default.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return v;
    }
    /**
     * Drives only the first page: the progress bar is shown on the main thread, then call() runs
     * on a pool thread; later pages come from the scroll listener.
     */
    class LoadTask extends AsyncTask<Integer,Integer,String> {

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
        // An offline check leaves the request unsent and falls to the else branch.
        if (isInternetAvailable()) {
            ApiService.getCategory(getActivity(), url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try {
                        // Pages arrive as an object under "msg", with entries in "data" and the
                        // following page's address in "next_page_url".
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
                            // isNull(0) is also true for an empty image array, so such entries
                            // keep StructNote's default image; a missing "image" key throws.
                            if (!jsonArray.getJSONObject(i).getJSONArray("image").isNull(0)) {
                                structNote.setImage(String.valueOf(jsonArray.getJSONObject(i).getJSONArray("image").getString(0)));
                            }
                            structNote.setVideoFlag(jsonArray.getJSONObject(i).getInt("video_flag"));
                            // video is optional, while video_flag is required and throws when
                            // absent.
                            if (jsonArray.getJSONObject(i).has("video"))
                                structNote.setVideoPath(jsonArray.getJSONObject(i).getString("video"));
                            structNotes.add(structNote);
                        }
                        // null on the last page stops further loading
                        url = jsonObject1.isNull("next_page_url") ? null : jsonObject1.getString("next_page_url");
                        // Example: a first page of 10 entries sets url to its next_page_url; when
                        // a later page returns null there, url becomes null and reaching the
                        // bottom afterwards requests nothing.
                        load = true;
                        // New rows were appended to the shared list, so the adapter redraws from
                        // the same object.
                        blogAdapter.notifyDataSetChanged();
                        // pb is hidden through runOnUiThread, and only while the fragment is still
                        // attached.
                        if (getActivity()!=null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                            }
                        });
                    } catch (JSONException e) {
                        // A parse failure leaves load false and url unchanged, so the scroll
                        // listener will not ask for this page again.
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
                    // The error image shows only when nothing is listed; a failed later page just
                    // logs.
                    if (structNotes.size() == 0)
                        imgError.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // View changes go through runOnUiThread because the first call runs off the main
            // thread; when offline an empty list is hidden, pages already shown stay and a later
            // scroll tries again.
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
    private void initViews(){
        assert recyclerView != null;
        // Adapter changes do not resize the RecyclerView itself, so it can skip relayout of itself
        // on item updates.
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        blogAdapter = new BlogAdapter(getActivity(), structNotes);
        recyclerView.setAdapter(blogAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked; dy is the vertical pixel change since the
                // last callback.
                if(dy > 0 /*check for scroll down*/) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (load)
                    {
                        // Example: 5 rows laid out from position 15 give 5 + 15 = 20, meeting a
                        // total of 20, so the last row is visible.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            // Cleared before the request starts so further scroll callbacks during
                            // the same gesture skip this test until the response sets it back.
                            load = false;
                            if (url!=null){
                                // From a scroll this call runs on the main thread, unlike the
                                // first one from LoadTask.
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
     * Connected or connecting does not mean the server answers; failed requests still reach
     * OnError.
     */
    public boolean isInternetAvailable(){
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }
}
