/*
 * Shows decoration items as a two-column grid that grows page by page. The first page is fetched
 * through LoadTask on the thread pool; later pages are fetched when the user scrolls down to the
 * last item. Each successful response appends its items to the list the adapter reads and replaces
 * url with the response's next page url, so the same call() serves every page until url becomes
 * null. The load flag, cleared by the scroll listener and set again by the response handlers,
 * keeps scrolling from starting a new request while one it started is pending.
 */
package com.minedor.ashpazi.SlidemenuIcons.Decoration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minedor.ashpazi.Adapters.DecorationAdapter;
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

public class DecorationActivity extends AppCompatActivity {

    ProgressBar pb;
    TextView txtTitle;
    RecyclerView grid;
    private GridLayoutManager layoutManager;
    private ImageView imgError;
    /**
     * Gate for paging: cleared before a request and set again after a page parses or the
     * request fails, so a fast scroll cannot start a second request for the same url.
     */
    private boolean load = true;
    /**
     * Scroll metrics refreshed on each downward scroll to decide whether the last item is on
     * screen.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Starts at the first page; each response replaces it with the next page url, and null means
     * no pages remain.
     */
    private String url = G.url + "/api/chef/vas/v1/decoration/list?page=1";
    /**
     * The adapter reads this same list, so appending here and notifying the adapter is enough to
     * show new items.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();
    private DecorationAdapter decorationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration);
        grid = (RecyclerView) findViewById(R.id.grid);
        imgError=(ImageView)findViewById(R.id.imgError);
        txtTitle=(TextView)findViewById(R.id.txtTitle);
        pb=(ProgressBar)findViewById(R.id.pb);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txtTitle.setText("سفره آرایی");

        gridInitViews();

        // The task only starts call(); the network request is asynchronous, so the progress bar is
        // hidden by the response handlers, not by onPostExecute.
        LoadTask loadTask=new LoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * doInBackground runs call() on a pool thread, which is why call() posts its no-connection
     * handling back to the UI thread; onPreExecute runs on the UI thread, so the progress bar can
     * be shown there.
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
    private void gridInitViews() {
        assert grid != null;

        // Tells RecyclerView that adapter changes do not alter the grid's own size, so appending
        // items needs no relayout of the grid itself.
        grid.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        grid.setLayoutManager(layoutManager);
        decorationAdapter = new DecorationAdapter(getApplicationContext(), structNotes);
        grid.setAdapter(decorationAdapter);

        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (load) {
                        // Fires when the last adapter position is on screen: with 6 children
                        // visible from position 14 of 20 items, 6 + 14 = 20 >= 20 starts a
                        // request.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            load = false;
                            // After the last page url is null, so no request is made and load
                            // stays false, which stops any further paging checks.
                            if (url != null) {
                                call();
                                Log.e(TAG, "onScrolled: done");

                            }

                        }
                    }
                }
            }
        });
    }

    private void call() {
        if (isInternetAvailable()) {
            ApiService.getCategory(getApplicationContext(), url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {

                      try {
                        // Each entry of msg.data needs title, id and banner_image_id; a missing
                        // key throws, entries parsed before it stay in the list and the rest are
                        // dropped.
                        JSONObject respone = jsonObject.getJSONObject("msg");
                        JSONArray json = respone.getJSONArray("data");
                        for (int i = 0; i < json.length(); i++) {
                            StructNote structNote = new StructNote();
                            structNote.setTitle(json.getJSONObject(i).getString("title"));
                            structNote.setId(json.getJSONObject(i).getInt("id"));
                            structNote.setImage(json.getJSONObject(i).getString("banner_image_id"));
                            structNotes.add(structNote);
                        }
                          // the last page has no next page url
                          url = respone.isNull("next_page_url") ? null : respone.getString("next_page_url");
                          // load is reset only after url has moved on, so the next scroll asks for
                          // the following page rather than this one again.
                          load = true;
                          // Refreshes the whole grid, since items were appended in a batch with no
                          // positions tracked.
                          decorationAdapter.notifyDataSetChanged();
                          pb.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void OnSuccess(JSONArray jsonArray) {

                }

                // A later scroll tries the same page again.
                @Override
                public void OnError(VolleyError volleyError) {
                    load = true;
                    pb.setVisibility(View.GONE);
                    // The error image appears only when nothing has loaded yet; a failed later
                    // page leaves the grid as it is.
                    if (structNotes.size() == 0)
                        imgError.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // call() may run on a background thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pages already shown stay, and a later scroll tries again
                    load = true;
                    if (structNotes.size() == 0) {
                        imgError.setVisibility(View.VISIBLE);
                        // With nothing to show, the grid is hidden so the error image stands
                        // alone.
                        grid.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connecting network counts as available; no active network returns false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its configured fonts to views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
