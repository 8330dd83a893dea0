/*
 * Shows diet entries in a two-column grid that pages in more entries as the user scrolls.
 * onCreateView starts LoadTask, which builds the grid and requests the first page. Each successful
 * response appends entries to structNotes, a list the adapter also holds. It then replaces url
 * with the server's next-page address and sets load back to true. A downward scroll that reaches
 * the last item calls call() again, but only while load is true and url is not null.
 */
package com.minedor.ashpazi.TabFragments.TabFragment4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.minedor.ashpazi.Adapters.DietAdapter;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.Datamodel.StructNote;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.MainActivity;
import com.minedor.ashpazi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class TabFragment4 extends Fragment {

    RecyclerView grid;
    private int visibleItemCount;
    private int totalItemCount;
    private ImageView imgError;
    private GridLayoutManager layoutManager;
    /**
     * Guards against overlapping page requests: cleared when a request starts, set again after a
     * page parses or the request fails.
     */
    private boolean load = true;
    /**
     * Starts at page 1 and is replaced by next_page_url after every parsed page; null means the
     * last page has been loaded.
     */
    private String url = G.url + "/api/chef/vas/v1/diet/list?page=1";
    private int pastVisiblesItems;
    /**
     * The same list instance is passed to DietAdapter, so entries appended in call() appear after
     * notifyDataSetChanged.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();
    private DietAdapter dietAdapter;
    ProgressBar pb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_4, container, false);
        grid = (RecyclerView) v.findViewById(R.id.grid);
        imgError = (ImageView) v.findViewById(R.id.imgError);
        pb = (ProgressBar) v.findViewById(R.id.pb);

        // Shows MainActivity's static container and hides its scrollResult view whenever this
        // tab's view is created.
        MainActivity.container.setVisibility(View.VISIBLE);
        MainActivity.scrollResult.setVisibility(View.GONE);


        LoadTask loadTask = new LoadTask();
        // On the thread-pool executor this task can run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        return v;
    }

    private void gridInitViews() {


        assert grid != null;
        grid.setHasFixedSize(true);
        if (getActivity() != null) {
            // Two columns per row.
            layoutManager = new GridLayoutManager(getActivity(), 2);
            dietAdapter = new DietAdapter(getActivity(), structNotes);

            // gridInitViews runs from doInBackground, so attaching the layout manager and adapter
            // is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grid.setLayoutManager(layoutManager);
                    grid.setAdapter(dietAdapter);
                }
            });
        }

        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (dy > 0) can trigger a page load.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (load) {
                        // Fires when the visible rows reach the end. For example, 6 visible
                        // children starting at position 14 with 20 items total gives 6 + 14 = 20 ≥
                        // 20.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                            // Cleared before the request so that later scroll events cannot start
                            // a second request for the same page.
                            load = false;
                            // When url is null, nothing is requested and load stays false, so no
                            // further pages are fetched.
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
            if (getActivity() != null) {

                ApiService.getCategory(getActivity(), url, new ServerCallBack() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {

                        try {
                            // Each element of msg.data must have "title", "id" and "image". One
                            // StructNote is appended per element, in server order.
                            JSONObject respone = jsonObject.getJSONObject("msg");
                            JSONArray json = respone.getJSONArray("data");
                            for (int i = 0; i < json.length(); i++) {
                                StructNote structNote = new StructNote();
                                structNote.setTitle(json.getJSONObject(i).getString("title"));
                                structNote.setId(json.getJSONObject(i).getInt("id"));
                                structNote.setImage(json.getJSONObject(i).getString("image"));
                                structNotes.add(structNote);
                            }

                            // the last page has no next page url
                            url = respone.isNull("next_page_url") ? null : respone.getString("next_page_url");
                            // After a parse failure load stays false and scrolling requests no
                            // more pages.
                            load = true;
                            // Rebinds the whole grid, not only the newly added range.
                            dietAdapter.notifyDataSetChanged();
                            if (getActivity() != null) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pb.setVisibility(View.GONE);
                                    }
                                });
                            }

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
                        // The error image appears only if no page has loaded yet; otherwise the
                        // entries already shown stay visible.
                        if (structNotes.size() == 0)
                            imgError.setVisibility(View.VISIBLE);
                    }
                });

            }
        } else {
            if (getActivity() != null) {

                // Offline, the error image is shown without any request, and load is not reset
                // here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgError.setVisibility(View.VISIBLE);

                    }
                });
            }

        }

    }

    /**
     * The same connectivity test as in Diet, but through the hosting activity, which must be
     * attached when this is called.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;


    }

    /**
     * onPreExecute shows the progress bar on the UI thread. doInBackground performs grid setup and
     * the first request on a worker thread and returns null. onPostExecute adds nothing.
     */
    class LoadTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // Must run before call(), because the success path of call() notifies dietAdapter,
            // which gridInitViews creates.
            gridInitViews();
            call();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
