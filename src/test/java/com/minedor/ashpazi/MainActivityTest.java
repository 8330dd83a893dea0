package com.minedor.ashpazi;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithTheFourTabsAndTheFeed() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        RecyclerView feed = activity.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, MainActivity.container.getVisibility());
    }
}
