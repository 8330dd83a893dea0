/*
 * Drives the category screens against the test server: the categories tab in MainActivity, and the
 * CategoryActivity it opens with its three list fragments. It covers paging at the end of the
 * lists, the favourites filter, rebinding after a page change, row types, row taps and the offline
 * state. Most tests sign in first so requests carry a token, then poll with waitFor because
 * responses arrive on network threads. Row titles are read through each adapter rather than from
 * laid-out views, so rows that are off-screen still count.
 */
package com.minedor.ashpazi;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minedor.ashpazi.Adapters.BlogAdapter;
import com.minedor.ashpazi.Datamodel.StructNote;
import com.minedor.ashpazi.TabFragments.TabFragment1.VideoPlayer;
import com.minedor.ashpazi.TabFragments.TabFragment2.CategoryActivity;
import com.minedor.ashpazi.TabFragments.TabFragment2.InnerFragments.FirstFragment;
import com.minedor.ashpazi.TabFragments.TabFragment2.InnerFragments.SecondFragment;
import com.minedor.ashpazi.TabFragments.TabFragment2.InnerFragments.ThirdFragment;
import com.minedor.ashpazi.TabFragments.TabFragment2.TabFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends AppTestBase {

    @Test
    public void categoriesTabOpensTheTappedCategoryWithItsFoods() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = fragment(main, TabFragment2.class).getView().findViewById(R.id.list);
        // The list fills asynchronously from the server, so its count is awaited before any item
        // is read.
        waitFor(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("غذاهای ایرانی", "سوپ و آش", "دسر و شیرینی"),
                Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1), list.getItemAtPosition(2)));

        // Tapping position 2 must start CategoryActivity with id 3. nextStartedActivity only
        // returns the recorded intent, so the activity is then built by hand from that intent.
        shadowOf(list).performItemClick(2);
        Intent intent = nextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", 0));
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("دسر و شیرینی", ((TextView) category.findViewById(R.id.txtTitle)).getText().toString());

        // Each inner fragment has its own list. SecondFragment and ThirdFragment hold the same
        // three foods in different orders. FirstFragment, with no favourites added in this test,
        // shows its no-result text and an empty adapter.
        waitFor(() -> titles(list(category, SecondFragment.class)).size() == 3);
        assertEquals(Arrays.asList("شله زرد", "حلوا", "فرنی"), titles(list(category, SecondFragment.class)));
        waitFor(() -> fragment(category, FirstFragment.class).getView().findViewById(R.id.txtNoResult).getVisibility() == View.VISIBLE);
        assertEquals(0, list(category, FirstFragment.class).getAdapter().getItemCount());
        RecyclerView all = list(category, ThirdFragment.class);
        waitFor(() -> titles(all).size() == 3);
        assertEquals(Arrays.asList("شله زرد", "فرنی", "حلوا"), titles(all));
    }

    @Test
    public void listsLoadTheNextPageAtTheEndAndStopAfterTheLast() {
        signIn();
        CategoryActivity category = open(1);
        RecyclerView all = list(category, ThirdFragment.class);
        waitFor(() -> titles(all).size() == 3);
        // Scrolling far past the three rows reaches the end of the list and triggers the next
        // page, which brings the count to five.
        all.scrollBy(0, 10000);
        waitFor(() -> titles(all).size() == 5);
        assertEquals(Arrays.asList("قورمه سبزی", "جوجه کباب", "زرشک پلو با مرغ", "کوکو سبزی", "فسنجان"), titles(all));
        // Going back up and down to the end again would ask for more. After settle the count is
        // still five, so loading stops once the last page has arrived.
        all.scrollBy(0, -10000);
        all.scrollBy(0, 10000);
        settle();
        assertEquals(5, all.getAdapter().getItemCount());

        // The SecondFragment list pages the same way, but in its own order.
        RecyclerView liked = list(category, SecondFragment.class);
        waitFor(() -> titles(liked).size() == 3);
        liked.scrollBy(0, 10000);
        waitFor(() -> titles(liked).size() == 5);
        assertEquals(Arrays.asList("جوجه کباب", "زرشک پلو با مرغ", "قورمه سبزی", "فسنجان", "کوکو سبزی"), titles(liked));
    }

    @Test
    public void favouritesListKeepsOnlyThisCategory() {
        signIn();
        // Three foods are favourited, yet only two rows appear under category 1, so the list must
        // leave out the favourite that belongs to another category.
        for (int food : new int[]{2, 7, 4}) {
            addFavourite(food);
        }
        RecyclerView favourites = list(open(1), FirstFragment.class);
        // The test waits for the first rows and then settles, so a late or repeated response would
        // show up as extra rows.
        waitFor(() -> favourites.getAdapter().getItemCount() > 0);
        settle();
        assertEquals(Arrays.asList("جوجه کباب", "کوکو سبزی"), titles(favourites));
        // the whole list came at once, so the end of it loads nothing more
        favourites.scrollBy(0, 10000);
        settle();
        assertEquals(2, favourites.getAdapter().getItemCount());
    }

    @Test
    public void aListWhoseViewIsRebuiltShowsEachFoodOnce() {
        signIn();
        CategoryActivity category = open(1);
        waitFor(() -> titles(list(category, ThirdFragment.class)).size() == 3);
        // Moving to page 0 and back to page 2 can destroy and rebuild the third fragment's view.
        // Its list must still show each of the three foods once, with no second copy appended.
        ViewPager pager = category.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        settle();
        assertEquals(Arrays.asList("قورمه سبزی", "جوجه کباب", "زرشک پلو با مرغ"), titles(list(category, ThirdFragment.class)));
    }

    @Test
    public void aNoteWithAnotherVideoFlagGetsThePlainRow() {
        // A note with video flag 2 is bound without any server. The adapter must still give it a
        // row whose txtTitle shows the title.
        StructNote note = new StructNote();
        note.setTitle("حلوا");
        note.setVideoFlag(2);
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        list.setAdapter(new BlogAdapter(app(), new ArrayList<>(Arrays.asList(note))));
        assertEquals(Arrays.asList("حلوا"), titles(list));
    }

    @Test
    public void tappingARowOpensFoodOrTheVideoPlayerForAVideo() {
        signIn();
        RecyclerView all = list(open(1), ThirdFragment.class);
        // Both holders must exist before clicking, because findViewHolderForAdapterPosition
        // returns null until that row is laid out.
        waitFor(() -> all.getAdapter().getItemCount() == 3 && all.findViewHolderForAdapterPosition(1) != null);

        // Row 0 is a food and opens Food with its id, cooking time and image URL. Row 1 instead
        // opens VideoPlayer with its id, title and video URL.
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent food = nextStartedActivity();
        assertEquals(Food.class.getName(), food.getComponent().getClassName());
        assertEquals(1, food.getIntExtra("id", 0));
        assertEquals("180", food.getStringExtra("cookingTime"));
        assertEquals(server.url() + "/image/food-1-1.png", food.getStringExtra("image"));
        Food screen = Robolectric.buildActivity(Food.class, food).setup().get();
        assertEquals("قورمه سبزی", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());

        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = nextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals(2, video.getIntExtra("id", 0));
        assertEquals("جوجه کباب", video.getStringExtra("title"));
        assertEquals(server.url() + "/video/2.mp4", video.getStringExtra("video"));
    }

    @Test
    public void offlineTheTabShowsTheErrorImageAndTheListsHide() {
        signIn();
        // goOffline runs after sign-in, so the token is already stored, but every screen built
        // afterwards sees no active network.
        goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = fragment(main, TabFragment2.class).getView();
        // These checks run without waiting, so the tab must already show its error state when
        // setup returns.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.imgError).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.list).getVisibility());

        CategoryActivity category = open(1);
        RecyclerView all = list(category, ThirdFragment.class);
        // Each of the three fragment lists must hide itself once it finds no network.
        waitFor(() -> all.getVisibility() == View.GONE && list(category, SecondFragment.class).getVisibility() == View.GONE
                && list(category, FirstFragment.class).getVisibility() == View.GONE);
    }

    /**
     * Builds CategoryActivity directly from the extras the categories tab sends. The name is left
     * empty because these tests do not check it.
     */
    private CategoryActivity open(int id) {
        return Robolectric.buildActivity(CategoryActivity.class,
                new Intent(app(), CategoryActivity.class).putExtra("id", id).putExtra("name", "")).setup().get();
    }

    /**
     * Each inner fragment has its own recyclerView, searched only inside that fragment's view.
     * fragment() pages the pager until the fragment exists.
     */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> cls) {
        return fragment(activity, cls).getView().findViewById(R.id.recyclerView);
    }

    /** The titles of all rows, each bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        // Every position gets a fresh holder of its own view type and is bound directly. The
        // result therefore covers all items in the adapter whether or not they are on screen, for
        // example all five rows after the second page.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }
}
