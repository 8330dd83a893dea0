/*
 * Fills a plain ListView with category names from the server and keeps their ids in a parallel
 * list. A tap at position p sends ids.get(p) and names.get(p) to CategoryActivity. The request
 * starts straight from onCreateView, with no background task. An error or no connection shows
 * imgError.
 */
package com.minedor.ashpazi.TabFragments.TabFragment2;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the categories; a tap opens CategoryActivity with the category's "id".
 */
public class TabFragment2 extends Fragment {

    ListView list;
    ProgressBar pb;
    ImageView imgError;
    /**
     * names and ids grow together in the same loop, so index i of each describes the same
     * category, and the list rows follow that order.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<Integer> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String url = G.url + "/api/chef/vas/v1/category/list";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_2, container, false);
        // The fragment and its lists can outlive its view, so both lists are emptied on each
        // rebuild; without this, every category would be listed twice.
        ids.clear();
        names.clear();
        list = (ListView) v.findViewById(R.id.list);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        imgError = (ImageView) v.findViewById(R.id.imgError);

        // ArrayAdapter works on the names list directly, so adding to it and calling
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("id", ids.get(position));
                intent.putExtra("name", names.get(position));
                startActivity(intent);
            }
        });

        // Connectivity is checked once when the view is created; a later reconnect does not retry
        // the request.
        if (isInternetAvailable()) {
            pb.setVisibility(View.VISIBLE);
            ApiService.getCategory(getActivity(), url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A category missing id or name throws here. The catch only logs, so
                            // the progress bar stays visible and the adapter is not notified.
                            ids.add(jsonArray.getJSONObject(i).getInt("id"));
                            names.add(jsonArray.getJSONObject(i).getString("name"));
                        }
                        adapter.notifyDataSetChanged();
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
                    imgError.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
            });
        } else {
            // Offline, the progress bar was never shown, so only the error image and the list need
            // changing.
            imgError.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
        return v;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // isConnectedOrConnecting also counts a connection still being set up as available.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
