/*
 * Shows one diet entry. The entry's id and image URL come from the launching intent, and the image
 * is loaded at once. The title and description are fetched from the server by id and placed in the
 * views. If the network check fails or the request errors, the content scroll view is hidden and
 * the error image is shown. The share button reads the title and description that the last
 * successful response stored in fields.
 */
package com.minedor.ashpazi.TabFragments.TabFragment4;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.Ui.SimpleTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Diet extends AppCompatActivity {

    Context context;
    int id;
    NestedScrollView scroll;

    ImageView imgError;
    ImageView img;
    TextView txtTitle1;
    private String title;
    SimpleTextView txtDescription;
    private String description;
    Bundle bundle;
    private String image;
    ImageButton btnShare;
    ImageView imgBack;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet);

        imgError = (ImageView) findViewById(R.id.imgError);
        img = (ImageView) findViewById(R.id.img);
        txtTitle1 = (TextView) findViewById(R.id.txtTitle1);
        txtDescription = (SimpleTextView) findViewById(R.id.txtDescription);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        // The launching intent must carry extras; a null bundle would throw on the next line, and
        // a missing "id" reads as 0.
        bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        image = bundle.getString("image");
        Picasso.with(context).load(image).into(img);
        // The detail endpoint is the base address plus the id; for example, id 7 gives G.url +
        // "/api/chef/vas/v1/diet/7".
        url = G.url + "/api/chef/vas/v1/diet/" + id;
        scroll = (NestedScrollView) findViewById(R.id.scroll);

        // No request is sent unless the check finds a connected or connecting network.
        if (isInternetAvailable()) {

            ApiService.getCategory(getApplicationContext(), url, new ServerCallBack() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {

                    try {
                        // Expects a "msg" object holding "title" and "description" strings. If
                        // "title" is missing, the exception skips both setText calls, and the
                        // views keep their layout text.
                        JSONObject response = jsonObject.getJSONObject("msg");
                        title = response.getString("title");
                        txtTitle1.setText(title);
                        description = response.getString("description");
                        txtDescription.setText(description);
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
                    // Any request failure replaces the whole content area with the error image; no
                    // retry is made from this screen.
                    imgError.setVisibility(View.VISIBLE);
                    scroll.setVisibility(View.GONE);

                }
            });
        } else {
            imgError.setVisibility(View.VISIBLE);
            scroll.setVisibility(View.GONE);


        }

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text share whose subject is the title and whose body is the
                // title, a newline and the description.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description);
                startActivity(sharingIntent);

            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupToolbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns true only when an active network exists and reports connected or connecting. A
     * connecting network can still make the request fail, and that case ends in OnError.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here, before any view is inflated, so its font
        // handling applies to the layout set in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Valid only after setSupportActionBar has installed the toolbar; it suppresses the action
        // bar's own title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }
}
