/*
 * Builds the main feed list. onCreateView empties movies, attaches it to a MainPageAdapter and
 * starts LoadTask, whose background call() checks connectivity and requests all categories with
 * their foods. The reply is flattened into one list, a title row per category followed by its
 * items, and the adapter is notified once at the end. A request error or a missing connection
 * shows imgError and hides the progress bar. The offline branch also hides the list.
 */
package com.minedor.ashpazi.TabFragments.TabFragment1;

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
import com.minedor.ashpazi.Adapters.MainPageAdapter;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.Datamodel.Movie;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main feed: a title row per category (video flag 2) followed by its foods (0) and videos (1).
 */
public class TabFragment1 extends Fragment {

    RecyclerView recyclerView;
    ProgressBar pb;
    ImageView imgError;
    private MainPageAdapter mainPageAdapter;
    /**
     * The same list object is shared with mainPageAdapter, and the success callback only ever
     * appends to it.
     */
    private ArrayList<Movie> movies = new ArrayList<>();
    /**
     * Built when the fragment is constructed, so a later change to G.url only affects fragments
     * created after it.
     */
    private String url = G.url + "/api/chef/vas/v1/category/food";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_1, container, false);
        // onCreateView can run again while the fragment object lives on. Without emptying the list
        // first, the next load would append every category a second time.
        movies.clear();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        imgError = (ImageView) v.findViewById(R.id.imgError);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainPageAdapter = new MainPageAdapter(getActivity(), movies);
        recyclerView.setAdapter(mainPageAdapter);

        LoadTask loadTask = new LoadTask();
        // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of queuing it
        // behind them on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return v;
    }

    /**
     * onPreExecute shows the progress bar on the main thread, then doInBackground runs call(). No
     * result is returned, so all later view changes come from call() itself.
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
    }

    /**
     * Checks connectivity, then either starts the request, whose callbacks update the views, or
     * posts the offline view changes to the UI thread.
     */
    private void call() {
        if (isInternetAvailable()) {
            ApiService.getCategory(getActivity(), url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try {
                        JSONArray categories = jsonObject.getJSONArray("msg");
                        for (int i = 0; i < categories.length(); i++) {
                            Movie title = new Movie();
                            // A title row carries only the flag and the category name; its id,
                            // title and counts stay at their defaults.
                            title.setVideoFlag(2);
                            title.setCategoryName(categories.getJSONObject(i).getString("name"));
                            movies.add(title);

                            // Foods follow their title row in server order. For example,
                            // categories A with 2 foods and B with 1 food give the rows A, food,
                            // food, B, food.
                            JSONArray foods = categories.getJSONObject(i).getJSONArray("foods");
                            for (int j = 0; j < foods.length(); j++) {
                                JSONObject food = foods.getJSONObject(j);
                                Movie movie = new Movie();
                                movie.setId(food.getInt("id"));
                                movie.setTitle(food.getString("title"));
                                // Only the first image address is kept. A missing or empty image
                                // array throws, and the catch below only logs, so the progress bar
                                // stays visible and the rows added so far are never notified.
                                movie.setImage(food.getJSONArray("image").getString(0));
                                movie.setIngredients(food.getString("ingredients"));
                                movie.setRecipes(food.getString("recipes"));
                                movie.setCountSeen(food.getInt("count_seen"));
                                movie.setCountFavorite(food.getInt("count_favourite"));
                                movie.setFavoriteFlag(food.getInt("favourite_flag"));
                                movie.setVideoFlag(food.getInt("video_flag"));
                                // video is optional, and without it videoPath stays null.
                                if (food.has("video"))
                                    movie.setVideoPath(food.getString("video"));
                                movies.add(movie);
                            }
                        }
                        mainPageAdapter.notifyDataSetChanged();
                        pb.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnSuccess(JSONArray jsonArray) {

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    Log.e("err", String.valueOf(volleyError));
                    // The list stays visible here, unlike in the offline branch, which hides it.
                    imgError.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
            });
        } else {
            // call() runs on a background thread
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgError.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                    }
                });
        }
    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a connection still being set up as available.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
