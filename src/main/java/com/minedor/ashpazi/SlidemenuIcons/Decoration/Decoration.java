/*
 * Shows one decoration item: the id passed in the starting intent picks the item, a single request
 * fetches its title, description and image list, and the images go into a swiping pager with a
 * circle indicator. When the device has no connection, or the request fails, the content scroll
 * view is hidden and an error image is shown instead. Response parsing and pager setup both run
 * inside the success callback, so the pager gets its adapter only after the data has arrived.
 */
package com.minedor.ashpazi.SlidemenuIcons.Decoration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.viewpagerindicator.CirclePageIndicator;
import com.minedor.ashpazi.Adapters.SlidingImageAdapter;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.Datamodel.ImageModel;
import com.minedor.ashpazi.G;
import com.minedor.ashpazi.R;
import com.minedor.ashpazi.Ui.SimpleTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Decoration extends AppCompatActivity {
    ScrollView scroll;
    SimpleTextView txtTitleBar;
    TextView txtTitle;
    SimpleTextView txtDescription;
    ArrayList<ImageModel> list;
    private String url;
    private ViewPager mPager;
    /**
     * Static, so the page index and count are shared by every instance of this screen and outlive
     * any one of them.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    int id;
    Bundle bundle;
    ImageView image,imgError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration2);

        imgError=(ImageView)findViewById(R.id.imgError);
        image=(ImageView)findViewById(R.id.image);
        // The intent must carry extras; getInt returns 0 when the "id" key is absent, and that 0
        // then becomes the item id in the url.
        bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        txtTitleBar=(SimpleTextView) findViewById(R.id.txtTitle);
        txtDescription=(SimpleTextView) findViewById(R.id.txtDescription);
        url = G.url+"/api/chef/vas/v1/decoration/"+id;
        scroll=(ScrollView) findViewById(R.id.scroll);
        txtTitle=(TextView)findViewById(R.id.txtTitle2);
        list = new ArrayList<>();

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Connectivity is checked up front so the error image appears at once rather than after a
        // failed request.
        if (isInternetAvailable()) {
        ApiService.getCategory(this, url, new ServerCallBack() {
            @Override
            public void OnSuccess(JSONObject jsonObject) {

                try {
                    JSONObject response= jsonObject.getJSONObject("msg");

                    txtTitle.setText(response.getString("title"));
                    txtDescription.setText(response.getString("description"));
                    JSONArray jsonArray=response.getJSONArray("image");

                    // Walks the array from the end, so the list holds images in reverse response
                    // order: for ["a","b","c"] the pager shows c, then b, then a.
                    for (int j = jsonArray.length()-1; j >=0; j--) {
                        ImageModel imageModel=new ImageModel();
                        imageModel.setImage_drawable(jsonArray.getString(j));
                        list.add(imageModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mPager = (ViewPager) findViewById(R.id.pager);
                mPager.setAdapter(new SlidingImageAdapter(Decoration.this,list));

                CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

                indicator.setViewPager(mPager);


                // The indicator radius is 5 dp converted to pixels: with density 2.0 it is 10 px.
                final float density = getResources().getDisplayMetrics().density;
                indicator.setRadius(5 * density);

                NUM_PAGES = list.size();


                indicator.setCurrentItem(NUM_PAGES);

                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Only the selected position is recorded; scroll offsets and state changes
                        // are ignored.
                        currentPage = position;

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            @Override
            public void OnSuccess(JSONArray jsonArray) {

            }

            @Override
            public void OnError(VolleyError volleyError) {
                // A request failure leaves the same screen as having no connection.
                Log.e("err", String.valueOf(volleyError));
                imgError.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.GONE);
            }
        });
    }else{
            imgError.setVisibility(View.VISIBLE);
        scroll.setVisibility(View.GONE);
    }
}
    /**
     * Counts a network that is still connecting as available; returns false when there is no
     * active network.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
