/*
 * Shows one category with its name extra as the title, a back button, and a three-page pager. The
 * page order and titles are fixed in titles. The pager creates each page fragment the first time
 * it is needed, and each fragment looks up what it needs from this activity.
 */
package com.minedor.ashpazi.TabFragments.TabFragment2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.minedor.ashpazi.R;
import com.minedor.ashpazi.TabFragments.TabFragment2.InnerFragments.FirstFragment;
import com.minedor.ashpazi.TabFragments.TabFragment2.InnerFragments.SecondFragment;
import com.minedor.ashpazi.TabFragments.TabFragment2.InnerFragments.ThirdFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One category: its favourites, its most liked and all its foods, each a page; the fragments read
 * the category "id" from this screen's intent.
 */
public class CategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as the system back key, which finishes this screen.
                onBackPressed();
            }
        });

        // Position 0 maps to FirstFragment, 1 to SecondFragment and any other position to
        // ThirdFragment, so titles and the switch must change together.
        final String[] titles = {"علاقه مندی ها", "محبوب ترین ها", "همه"};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Using getSupportFragmentManager hosts the pages in this activity, so getActivity inside
        // them returns this screen and its intent.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FirstFragment();
                    case 1:
                        return new SecondFragment();
                    default:
                        return new ThirdFragment();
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
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy give this screen's views the configured font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
