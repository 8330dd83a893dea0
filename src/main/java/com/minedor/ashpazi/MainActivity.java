/*
 * Builds the launcher. onCreate first reads the stored Setting to size text and choose a default
 * font, then loads ten asset typefaces into static fields that G.setFont reads, and sets up the
 * four-tab pager and the side menu. Search sends the typed text to the server, refills structNotes
 * from the reply and swaps container out for scrollResult. Back reverses that swap before it
 * leaves the activity. container, scrollResult and the typefaces are static, so each new
 * MainActivity replaces the values the previous one set.
 */
package com.minedor.ashpazi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.minedor.ashpazi.Adapters.Firstadapter;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.Datamodel.Setting;
import com.minedor.ashpazi.Datamodel.StructNote;
import com.minedor.ashpazi.SharedPrefManager.SettingSharedPrefManager;
import com.minedor.ashpazi.SlidemenuIcons.AboutUsActivity;
import com.minedor.ashpazi.SlidemenuIcons.BmiActivity;
import com.minedor.ashpazi.SlidemenuIcons.ContactUsActivity;
import com.minedor.ashpazi.SlidemenuIcons.Decoration.DecorationActivity;
import com.minedor.ashpazi.SlidemenuIcons.FavoriteActivity;
import com.minedor.ashpazi.SlidemenuIcons.SettingActivity;
import com.minedor.ashpazi.TabFragments.TabFragment1.TabFragment1;
import com.minedor.ashpazi.TabFragments.TabFragment2.TabFragment2;
import com.minedor.ashpazi.TabFragments.TabFragment3;
import com.minedor.ashpazi.TabFragments.TabFragment4.TabFragment4;
import com.minedor.ashpazi.Ui.SimpleEditText;
import com.minedor.ashpazi.Ui.SimpleTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: four tabs in container, a side menu with the six SlidemenuIcons screens, and a
 * search whose results replace the tabs in scrollResult.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so any class can reach it, and each onCreate overwrites it with the newest
     * activity's view.
     */
    public static LinearLayout container;
    public static RecyclerView scrollResult;
    /**
     * Assigned in onCreate, so G.setFont finds them null until a MainActivity has been created.
     */
    public static Typeface AWESOME, AWESOME2, AWESOME3, AWESOME4, AWESOME5, AWESOME6, AWESOME7,
            AWESOME8, AWESOME9, AWESOME10;
    DrawerLayout drawer;
    EditText edtSearch;
    /**
     * The same list object is given to firstadapter, so search clears and refills it in place and
     * then notifies the adapter.
     */
    private ArrayList<StructNote> structNotes = new ArrayList<>();
    private Firstadapter firstadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored font and size are applied before any view is inflated.
        Setting setting = new SettingSharedPrefManager(this).getSetting();
        // These are static setters, so the size applies to every SimpleTextView and SimpleEditText
        // created afterwards, on any screen.
        SimpleTextView.setGlobalSize(setting.getSize());
        SimpleEditText.setGlobalSize(setting.getSize());
        // getFont must not return null here or equals throws. An empty string means no font was
        // chosen, and initDefault is skipped.
        if (!setting.getFont().equals("")) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(setting.getFont())
                    .setFontAttrId(R.attr.fontPath)
                    .build());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The same order as SettingActivity's rows.
        AWESOME = Typeface.createFromAsset(getAssets(), "fonts/iran.ttf");
        AWESOME2 = Typeface.createFromAsset(getAssets(), "fonts/Light.ttf");
        AWESOME3 = Typeface.createFromAsset(getAssets(), "fonts/Bardiya.ttf");
        AWESOME4 = Typeface.createFromAsset(getAssets(), "fonts/BMorvarid.ttf");
        AWESOME5 = Typeface.createFromAsset(getAssets(), "fonts/Kamran.ttf");
        AWESOME6 = Typeface.createFromAsset(getAssets(), "fonts/BZiba.ttf");
        AWESOME7 = Typeface.createFromAsset(getAssets(), "fonts/Afsaneh.ttf");
        AWESOME8 = Typeface.createFromAsset(getAssets(), "fonts/khat.ttf");
        AWESOME9 = Typeface.createFromAsset(getAssets(), "fonts/Shams.ttf");
        AWESOME10 = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

        container = (LinearLayout) findViewById(R.id.container);
        scrollResult = (RecyclerView) findViewById(R.id.scrollResult);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        edtSearch = (EditText) findViewById(R.id.edtSearch);

        // titles sets both the page count and the tab labels. getItem maps positions 0 to 2 and
        // sends any other position to TabFragment4, so adding a title also needs a new case.
        final String[] titles = {"خانه", "دسته بندی ها", "چی بپزم؟", "رژیم"};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs
        // only the first time each position is needed.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new TabFragment1();
                    case 1:
                        return new TabFragment2();
                    case 2:
                        return new TabFragment3();
                    default:
                        return new TabFragment4();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // The adapter is created once; search only changes its data.
        scrollResult.setLayoutManager(new LinearLayoutManager(this));
        firstadapter = new Firstadapter(this, structNotes);
        scrollResult.setAdapter(firstadapter);

        findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // END opens the drawer from the end edge, which is the left side in a
                // right-to-left layout.
                drawer.openDrawer(GravityCompat.END);
            }
        });
        // menuIds and screens pair by index, so both arrays must keep the same length and order.
        int[] menuIds = {R.id.menuFavorite, R.id.menuSetting, R.id.menuBmi, R.id.menuDecoration,
                R.id.menuContactUs, R.id.menuAboutUs};
        final Class[] screens = {FavoriteActivity.class, SettingActivity.class, BmiActivity.class,
                DecorationActivity.class, ContactUsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < menuIds.length; i++) {
            // Copied into a final local so each anonymous listener captures its own screen class.
            final Class screen = screens[i];
            findViewById(menuIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the drawer first means it is shut when the user comes back.
                    drawer.closeDrawers();
                    // Uses MainActivity.this because inside the listener, this refers to the
                    // listener object.
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }

        findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches with the text exactly as typed, including when it is empty.
                search(edtSearch.getText().toString());
            }
        });
    }

    /**
     * Lists the foods whose title holds the text, with their category names, in place of the tabs.
     */
    private void search(String text) {
        // Uri.encode percent-encodes the text so it forms one path segment, for example "ash
        // reshteh" becomes ash%20reshteh. An empty query ends the URL with a slash.
        String url = G.url + "/api/chef/vas/v1/food/search/" + Uri.encode(text);
        // getCategory serves here as a generic request; only the JSONObject callback does any
        // work.
        ApiService.getCategory(this, url, new ServerCallBack() {
            @Override
            public void OnSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    // Clearing comes after msg parses, so a reply without msg throws first and the
                    // old results stay in place.
                    structNotes.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject food = jsonArray.getJSONObject(i);
                        StructNote structNote = new StructNote();
                        // Every field uses a strict getter, so any missing key throws and stops
                        // the whole loop.
                        structNote.setId(food.getInt("id"));
                        structNote.setTitle(food.getString("title"));
                        structNote.setName(food.getString("category_name"));
                        structNote.setPreparationTime(food.getString("preparation_time"));
                        structNote.setCookingTime(food.getString("cooking_time"));
                        structNote.setPerson(food.getString("person"));
                        structNote.setIngredients(food.getString("ingredients"));
                        structNote.setRecipes(food.getString("recipes"));
                        // Only the first image address is kept. A missing or empty image array
                        // throws JSONException, which skips the notify and the view swap below.
                        structNote.setImage(food.getJSONArray("image").getString(0));
                        structNotes.add(structNote);
                    }
                    // The adapter is notified before the swap, so the list is current when it
                    // becomes visible.
                    firstadapter.notifyDataSetChanged();
                    container.setVisibility(View.GONE);
                    scrollResult.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnSuccess(JSONArray jsonArray) {

            }

            @Override
            public void OnError(VolleyError volleyError) {
                // On a network error the tabs stay visible and the user sees no message.
                Log.e("err", String.valueOf(volleyError));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from the search results returns to the tabs.
        if (scrollResult.getVisibility() == View.VISIBLE) {
            scrollResult.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy give this screen's views the default font set
        // in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
