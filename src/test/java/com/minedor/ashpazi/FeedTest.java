/*
 * Checks the home feed in MainActivity against the test server: the view types and texts of its
 * fifteen rows, and liking and unliking with the server count and after rebinding. It also covers
 * the offline toast and error image, the screens opened by food and video rows, and the shift of a
 * row image as the list scrolls. openFeed signs in and waits until all fifteen rows are loaded.
 * row scrolls a position into view and waits for its holder, because RecyclerView creates holders
 * only for rows it has laid out.
 */
package com.minedor.ashpazi;

import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.gjiazhe.scrollparallaximageview.ScrollParallaxImageView;
import com.minedor.ashpazi.TabFragments.TabFragment1.VideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTestBase {

    /**
     * Holds the activity each test builds.
     */
    private MainActivity activity;

    private RecyclerView openFeed() {
        signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.recyclerView);
        // Fifteen rows are three category title rows plus the twelve food and video rows beneath
        // them.
        waitFor(() -> feed.getAdapter().getItemCount() == 15);
        return feed;
    }

    private static View row(RecyclerView feed, int position) {
        feed.scrollToPosition(position);
        waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachCategoryTitleBeforeItsFoodsAndVideos() {
        RecyclerView feed = openFeed();
        // The expected type of each position. Each 2 is a category title that starts a group,
        // followed by that category's food rows (0) and video rows (1). Titles therefore sit at
        // positions 0, 6 and 11, as checked below.
        int[] types = {2, 0, 1, 0, 0, 1, 2, 1, 0, 0, 0, 2, 1, 0, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], feed.getAdapter().getItemViewType(i));
        }
        assertEquals("غذاهای ایرانی", text(row(feed, 0), R.id.txtCategoryName));
        View food = row(feed, 1);
        assertEquals("قورمه سبزی", text(food, R.id.title));
        assertEquals("120", text(food, R.id.txtSeen));
        assertEquals("12", text(food, R.id.txtFav));
        assertEquals("جوجه کباب", text(row(feed, 2), R.id.title));
        assertEquals("سوپ و آش", text(row(feed, 6), R.id.txtCategoryName));
        assertEquals("دسر و شیرینی", text(row(feed, 11), R.id.txtCategoryName));
    }

    @Test
    public void likeAndUnlikeChangeTheServerCountIconsAndShownCountAlsoWhenRebound() {
        RecyclerView feed = openFeed();
        // Food 1 starts at 12 favourites and food 2 at 20. Each row is run through both steps on
        // its own.
        likeThenUnlike(feed, 1, 1, 12);
        likeThenUnlike(feed, 2, 2, 20);
    }

    /** Likes and then unlikes the row, checking it as it is and as bound again each time. */
    private void likeThenUnlike(RecyclerView feed, int position, int foodId, int count) {
        // The first pass likes and the second unlikes. The expected count is count + 1 after
        // liking and back to count after unliking, for example 13 then 12 for food 1.
        for (boolean liked : new boolean[]{true, false}) {
            View row = row(feed, position);
            row.findViewById(liked ? R.id.imgLike : R.id.imgDisLike).performClick();
            // The like icon hides or returns only once the request has completed, so the server
            // count is read after this wait.
            waitFor(() -> row.findViewById(R.id.imgLike).getVisibility() == (liked ? View.GONE : View.VISIBLE));
            int shown = liked ? count + 1 : count;
            assertEquals(shown, server.countFavourite(foodId));
            // Forcing a rebind checks that the adapter's own data changed, not just the clicked
            // views. The old row view and the row found again must agree.
            feed.getAdapter().notifyItemChanged(position);
            waitFor(() -> !feed.hasPendingAdapterUpdates());
            for (View bound : new View[]{row, row(feed, position)}) {
                assertEquals(String.valueOf(shown), text(bound, R.id.txtFav));
                assertEquals(liked ? View.GONE : View.VISIBLE, bound.findViewById(R.id.imgLike).getVisibility());
                assertEquals(liked ? View.VISIBLE : View.GONE, bound.findViewById(R.id.imgDisLike).getVisibility());
            }
        }
    }

    @Test
    public void likeOfflineShowsTheToastAndSendsNothing() {
        View food = row(openFeed(), 1);
        // The row is found before going offline, so only the click sees no network.
        goOffline();
        food.findViewById(R.id.imgLike).performClick();
        // The toast is checked right after the click. After settle, the server count is still 12
        // and the icons are unchanged, so no favourite was recorded and no state flipped.
        assertEquals("لطفا اتصال به اینترنت خود را بررسی کنید.", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(12, server.countFavourite(1));
        assertEquals(View.VISIBLE, food.findViewById(R.id.imgLike).getVisibility());
        assertEquals(View.GONE, food.findViewById(R.id.imgDisLike).getVisibility());
    }

    @Test
    public void foodRowOpensTheRecipeScreenWithItsExtras() {
        row(openFeed(), 1).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(Food.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
        assertEquals(server.url() + "/image/food-1-1.png", intent.getStringExtra("image"));
        Food food = Robolectric.buildActivity(Food.class, intent).setup().get();
        // Food's views are read from its decor view. txtInfo puts row 1's seen and favourite
        // counts on two lines.
        assertEquals("قورمه سبزی", text(food.getWindow().getDecorView(), R.id.txtTitle));
        assertTrue(text(food.getWindow().getDecorView(), R.id.txtIngredients).contains("سبزی قورمه، لیمو عمانی"));
        assertTrue(text(food.getWindow().getDecorView(), R.id.txtRecipes).contains("سه ساعت بپزید"));
        assertEquals("بازدید: 120\nعلاقه مندی: 12", text(food.getWindow().getDecorView(), R.id.txtInfo));
    }

    @Test
    public void videoRowOpensThePlayerThatPlaysItsVideo() {
        row(openFeed(), 2).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        String video = server.url() + "/video/2.mp4";
        assertEquals(video, intent.getStringExtra("video"));
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        // The player must have been given the intent's URL and started playback, as
        // ShadowVideoView records.
        assertEquals(video, shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        assertEquals("جوجه کباب", ((TextView) player.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void offlineAtStartShowsTheErrorImage() {
        // Going offline before the activity is built means the first feed load already sees no
        // network, so this test does not sign in.
        goOffline();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = activity.findViewById(R.id.imgError);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void rowImageIsDrawnShiftedByItsPlaceInTheWindow() {
        RecyclerView feed = openFeed();
        ScrollParallaxImageView img = row(feed, 1).findViewById(R.id.img);
        // The shift depends on the row's place in the window. It is therefore not zero for row 1,
        // and it changes after the list scrolls by 100 px.
        float before = drawnShift(img);
        assertNotEquals(0f, before, 0.01f);
        feed.scrollBy(0, 100);
        assertNotEquals(before, drawnShift(img), 0.01f);
    }

    /** The vertical translation the row image applies when drawn. */
    private static float drawnShift(View img) {
        // Sums the y argument of every translate made while the view draws, which includes the
        // parallax style's shift along with any other vertical translate the draw applies.
        float[] dy = {0};
        img.draw(new Canvas() {
            @Override
            public void translate(float x, float y) {
                dy[0] += y;
                super.translate(x, y);
            }
        });
        return dy[0];
    }
}
