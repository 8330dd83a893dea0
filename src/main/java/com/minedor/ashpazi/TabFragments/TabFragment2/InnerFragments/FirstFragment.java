/*
 * Shows the favourite recipes that belong to one category, in a scrolling list. onCreateView reads
 * the category id from the hosting activity's intent extras and builds the favourites url. It then
 * attaches a BlogAdapter to the shared structNotes list and starts LoadTask, whose background step
 * runs call(). call() checks connectivity and requests the JSON through ApiService. On success it
 * turns each entry's nested "food" object into a StructNote and keeps it only when its category_id
 * equals id. The scroll listener can call call() again only while load is true and url is not
 * null, and url becomes null after the first successful parse.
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

import static android.content.ContentValues.TAG;

public class FirstFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private BlogAdapter blogAdapter;
    /**
     * blogAdapter is built over this same list object, so rows appear by adding to structNotes and
     * then calling notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();
    Bundle bundle;
    /**
     * id is the category taken from the intent extras; catIdWeb holds the category_id of the entry
     * currently being parsed and exists only to be compared with id.
     */
    int id, catIdWeb;
    ProgressBar pb;
    /**
     * Gate for scroll-triggered loading: cleared when a request starts and set again after a page
     * parses or the request fails, which stops one scroll burst from firing several requests.
     */
    private boolean load = true;
    /**
     * Scratch values for the end-of-list test: rows currently laid out, rows in the adapter, and
     * the position of the first visible row.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Address of the next request; the scroll listener makes no request while this is null.
     */
    private String url;
    ImageView imgError;
    TextView txtNoResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_third_fragment, container, false);
        txtNoResult = (TextView) v.findViewById(R.id.txtNoResult);
        // The hosting activity must be started with extras: with none, getExtras() returns null
        // and the next line throws, while a missing "id" key gives 0.
        bundle = getActivity().getIntent().getExtras();
        id = bundle.getInt("id");
        url = G.url + "/api/chef/vas/v1/get/favourite";
        // a rebuilt view loads the list again from the start
        structNotes.clear();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        imgError = (ImageView) v.findViewById(R.id.imgError);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        Log.e("ff", "onCreateView: id" + id);
        // initViews has to run before LoadTask starts, because the response handler calls
        // notifyDataSetChanged on blogAdapter.
        initViews();
        LoadTask loadTask = new LoadTask();
        // THREAD_POOL_EXECUTOR runs doInBackground on a pool thread instead of the default serial
        // executor, so this load does not wait behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return v;
    }

    /**
     * Used only for the first load: onPreExecute shows the progress bar on the main thread, then
     * doInBackground runs call() on a pool thread; its result is always null and onPostExecute
     * adds nothing.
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

    /**
     * Requests the favourites endpoint and appends matching items to structNotes. The whole list
     * comes in one response, so url is then cleared and scrolling loads nothing more.
     */
    private void call() {
        // When offline no request is made and the else branch only hides the list; unlike OnError
        // it does not touch load.
        if (isInternetAvailable()) {
            ApiService.getCategory(getActivity(), url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try {
                        // Each element wraps the actual recipe under "food"; a missing key in any
                        // element throws JSONException, and that abandons the rest of the page.
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StructNote structNote = new StructNote();
                            structNote.setId(jsonArray.getJSONObject(i).getJSONObject("food").getInt("id"));
                            Log.e("ta ", "OnSuccess: " + jsonArray.getJSONObject(i).getJSONObject("food").getInt("id"));
                            structNote.setTitle(jsonArray.getJSONObject(i).getJSONObject("food").getString("title"));
                            Log.e("ta ", "OnSuccess: ti" + jsonArray.getJSONObject(i).getJSONObject("food").getString("title"));
                            // category_id goes into the field rather than the StructNote and feeds
                            // only the filter below; for example, with id 3, entries with
                            // category_id 3, 5 and 3 produce two rows.
                            catIdWeb = jsonArray.getJSONObject(i).getJSONObject("food").getInt("category_id");
                            structNote.setPreparationTime(jsonArray.getJSONObject(i).getJSONObject("food").getString("preparation_time"));
                            structNote.setCookingTime(jsonArray.getJSONObject(i).getJSONObject("food").getString("cooking_time"));
                            structNote.setPerson(jsonArray.getJSONObject(i).getJSONObject("food").getString("person"));
                            structNote.setIngredients(jsonArray.getJSONObject(i).getJSONObject("food").getString("ingredients"));
                            structNote.setRecipes(jsonArray.getJSONObject(i).getJSONObject("food").getString("recipes"));
                            // isNull(0) is also true when the image array is empty, because index
                            // 0 then holds no value, so such entries keep StructNote's default
                            // image; a missing "image" key throws instead.
                            if (!jsonArray.getJSONObject(i).getJSONObject("food").getJSONArray("image").isNull(0)) {
                                structNote.setImage(String.valueOf(jsonArray.getJSONObject(i).getJSONObject("food").getJSONArray("image").getString(0)));
                            }
                            structNote.setVideoFlag(jsonArray.getJSONObject(i).getJSONObject("food").getInt("video_flag"));
                            // video is optional and checked with has(), whereas video_flag on the
                            // line above is required and throws when absent.
                            if (jsonArray.getJSONObject(i).getJSONObject("food").has("video"))
                                structNote.setVideoPath(jsonArray.getJSONObject(i).getJSONObject("food").getString("video"));
                            // only keep favourites from the current category
                            if (catIdWeb == id)
                            structNotes.add(structNote);
                        }
                        url = null;
                        // The empty-result text is shown only after parsing.
                        if (structNotes.size() == 0) {
                            // The text appears both when the response held no entries and when
                            // every favourite belonged to another category.
                            txtNoResult.setVisibility(View.VISIBLE);
                        }
                        // Redraws from structNotes, the list the adapter was built with; pb is
                        // hidden only after the rows are in place.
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

                @Override
                public void OnError(VolleyError volleyError) {
                    Log.e("err", String.valueOf(volleyError));
                    // a later scroll tries the same page again
                    load = true;
                    pb.setVisibility(View.GONE);
                    // The error image shows only when no rows are on screen; with rows already
                    // present the failure is just logged.
                    if (structNotes.size() == 0)
                        imgError.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // getActivity() is null once the fragment is detached; the view change is posted with
            // runOnUiThread because the first call() runs on the AsyncTask pool thread.
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list is hidden even if rows were shown earlier; the
                        // empty-result text and error image are left as they were.
                        recyclerView.setVisibility(View.GONE);
                    }
                });
        }
    }

    // initialize views
    private void initViews() {
        assert recyclerView != null;
        // Tells RecyclerView that adapter changes do not alter its own size, so item updates need
        // not relayout the view itself.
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
                // previous callback.
                if (dy > 0 /*check for scroll down*/) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (load) {
                        // Example: 6 rows laid out from position 14 give 6 + 14 = 20, which meets
                        // a total of 20, so the last row is on screen and a load is due.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // load is cleared before the url check, so once url is null it stays
                            // false and later scrolls skip the test above.
                            load = false;
                            // url is null once the list has loaded.
                            if (url != null) {
                                // From a scroll, call() runs on the main thread, unlike the first
                                // call made by LoadTask.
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
     * True means connected or connecting, which does not mean the server answers; request failures
     * still arrive through OnError.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }
}
