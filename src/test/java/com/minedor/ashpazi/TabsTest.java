/*
 * Exercises the what-to-cook tab, the diets tab, the Diet activity and ApiService inside
 * Robolectric against the HTTP server held by the base class. Most tests sign in, build a fresh
 * MainActivity, fill the tab's fields through search, and then poll with waitFor. Polling is
 * needed because replies come back on Volley's threads and reach the views only once the main
 * looper runs. Paging checks scroll a grid to its end and count adapter items, which grow one
 * server page at a time. Failure cases call goOffline or pointAtClosedPort before the activity is
 * built.
 */
package com.minedor.ashpazi;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.VolleyError;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.SharedPrefManager.UserSharedPrefManager;
import com.minedor.ashpazi.TabFragments.TabFragment2.Article;
import com.minedor.ashpazi.TabFragments.TabFragment3;
import com.minedor.ashpazi.TabFragments.TabFragment4.Diet;
import com.minedor.ashpazi.TabFragments.TabFragment4.TabFragment4;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TabsTest extends AppTestBase {
    /**
     * This is the toast expected when the form is sent with ingredient fields empty, as on the
     * first click of the form test.
     */
    private static final String FOUR = "لطفا نام هر چهار مواد اولیه را وارد کنید.";

    @Test
    public void whatToCookShowsAndPagesTheMatchesThenStops() {
        signIn();
        View tab = openTab(TabFragment3.class).getView();
        search(tab, "پیاز", "200");
        RecyclerView grid = tab.findViewById(R.id.recyclerView);
        // Six is the server's grid page size for what_cook. With the eight matches this test
        // expects, page 1 holds items 0-5 and names page 2 because 6 < 8. Page 2 adds items 6-7,
        // and its next_page_url is null because 12 is not below 8, so the second scroll to the end
        // must leave the count at eight.
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = nextStartedActivity();
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("id", 0));
        assertEquals("قورمه سبزی", article.getStringExtra("title"));
        assertEquals("180", article.getStringExtra("cookingTime"));
        assertNotNull(article.getStringExtra("image"));
        scrollToEnd(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        // A scroll past the last page must send nothing, which is why the count is checked again
        // after settling.
        scrollToEnd(grid);
        settle();
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.txtNoResult).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        // The last page's null next_page_url must not be turned into a request for the address
        // null.
        assertFalse(requestedBadUrl());
        tab.findViewById(R.id.imgBack).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.scrollMain).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.scrollResult).getVisibility());
    }

    @Test
    public void whatToCookFormChecksItsFieldsAndErasers() {
        signIn();
        View tab = openTab(TabFragment3.class).getView();
        tab.findViewById(R.id.button).performClick();
        assertNotNull(tab.findViewById(R.id.edt2).getAnimation());
        assertNull(tab.findViewById(R.id.edt1).getAnimation());
        assertEquals(FOUR, ShadowToast.getTextOfLatestToast());
        int[] ingredients = {R.id.edt1, R.id.edt2, R.id.edt3, R.id.edt4};
        for (int id : ingredients) {
            ((EditText) tab.findViewById(id)).setText("قارچ");
        }
        // With all four ingredients filled, the time field edt5 is the next one checked and
        // shaken.
        tab.findViewById(R.id.button).performClick();
        assertNotNull(tab.findViewById(R.id.edt5).getAnimation());
        assertEquals("لطفا زمان پخت را وارد کنید.", ShadowToast.getTextOfLatestToast());
        ((EditText) tab.findViewById(R.id.edt5)).setText("60");
        // earser2 clears only the time field, and earser1 clears the four ingredient fields; the
        // following assertions tell the two apart.
        tab.findViewById(R.id.earser2).performClick();
        assertEquals("", text(tab, R.id.edt5));
        assertEquals("قارچ", text(tab, R.id.edt1));
        tab.findViewById(R.id.earser1).performClick();
        for (int id : ingredients) {
            assertEquals("", text(tab, id));
        }
        assertEquals(View.VISIBLE, tab.findViewById(R.id.scrollMain).getVisibility());
        // nothing matches: the empty page shows the no-result text
        search(tab, "قارچ", "200");
        waitFor(() -> tab.findViewById(R.id.txtNoResult).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dietsPageToTheLastAndOpenAShareableDiet() {
        signIn();
        View tab = openTab(TabFragment4.class).getView();
        RecyclerView grid = tab.findViewById(R.id.grid);
        // The adapter is null until the first diet page has arrived, so the condition checks for
        // it before counting.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        scrollToEnd(grid);
        // Seven diets at six per page means the second page adds only the seventh, and its null
        // next page leaves the final scroll without effect.
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        scrollToEnd(grid);
        settle();
        assertEquals(7, grid.getAdapter().getItemCount());
        assertFalse(requestedBadUrl());

        // Position 6 is the seventh item, whose id is 7 in the diet list.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent open = nextStartedActivity();
        assertEquals(Diet.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("id", 0));
        assertTrue(open.getStringExtra("image").startsWith(server.url()));
        Diet diet = Robolectric.buildActivity(Diet.class, open).setup().get();
        String title = "روزه داری متناوب";
        String description = "غذا خوردن در بازه هشت ساعته و پرهیز در شانزده ساعت دیگر.";
        // Title and description come from the diet detail call, so the title is polled before the
        // description is read.
        waitFor(() -> title.equals(text(diet.getWindow().getDecorView(), R.id.txtTitle1)));
        assertEquals(description, text(diet.getWindow().getDecorView(), R.id.txtDescription));
        diet.findViewById(R.id.btnShare).performClick();
        Intent share = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(title, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(title + "\n" + description, share.getStringExtra(Intent.EXTRA_TEXT));

        goOffline();
        // This activity is built again from the same intent after goOffline, so only the network
        // state differs from the instance above.
        Diet offline = Robolectric.buildActivity(Diet.class, open).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.imgError).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.scroll).getVisibility());
    }

    @Test
    public void offlineTabsReportIt() throws Exception {
        signIn();
        goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View diets = fragment(activity, TabFragment4.class).getView();
        waitFor(() -> diets.findViewById(R.id.imgError).getVisibility() == View.VISIBLE);
        // TabFragment3 sends anyway; when it fails, its error listener tells of the network
        pointAtClosedPort();
        search(fragment(activity, TabFragment3.class).getView(), "پیاز", "200");
        waitFor(() -> "لطفا اتصال به اینترنت خود را بررسی کنید.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedRequestsStopTheSpinnerOnTheDietAndSearchTabs() throws Exception {
        signIn();
        pointAtClosedPort();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View diets = fragment(activity, TabFragment4.class).getView();
        // The failed diet request must hide the spinner before the error image is checked.
        waitFor(() -> diets.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, diets.findViewById(R.id.imgError).getVisibility());
        View tab = fragment(activity, TabFragment3.class).getView();
        search(tab, "پیاز", "200");
        // With the network still up but the port closed, the search reports no result rather than
        // the connection message seen in offlineTabsReportIt.
        waitFor(() -> "موردی یافت نشد.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, tab.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void aSearchThatFailsAfterTheTabIsGoneIsIgnored() throws Exception {
        signIn();
        pointAtClosedPort();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        search(fragment(controller.get(), TabFragment3.class).getView(), "پیاز", "200");
        // the request fails meanwhile, and its answer waits for the main looper
        Thread.sleep(1000);
        // Destroying after the sleep leaves the failed answer to be delivered to a fragment that
        // is gone. The test has no assertion and passes as long as settle does not throw.
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void firstCallRefreshesTheTokenAndTheNextGoesThrough() throws Exception {
        // Dispatcher threads already alive are counted first, so only the ones this test starts
        // are compared below.
        long dispatchers = dispatcherThreads();
        List<Object> results = new ArrayList<>();
        ServerCallBack callBack = new ServerCallBack() {
            @Override
            public void OnSuccess(JSONArray jsonArray) {
                results.add(jsonArray);
            }

            @Override
            public void OnSuccess(JSONObject object) {
                results.add(object);
            }

            @Override
            public void OnError(VolleyError error) {
                results.add(error);
            }
        };
        String url = G.url + "/api/chef/vas/v1/category/list";
        UserSharedPrefManager prefs = new UserSharedPrefManager(app());
        ApiService.getCategory(app(), url, callBack);
        // The first call has no token yet, so it fails with 401 and the app then stores a fresh
        // token. The wait needs both the error callback and a non-empty saved token before the
        // retry is sent.
        waitFor(() -> results.size() == 1 && !prefs.getUser().getToken().isEmpty());
        assertEquals(401, ((VolleyError) results.get(0)).networkResponse.statusCode);
        ApiService.getCategory(app(), url, callBack);
        waitFor(() -> results.size() == 2);
        // The retry, now carrying the token, gets the category list, which is expected to hold
        // three entries.
        assertEquals(3, ((JSONObject) results.get(1)).getJSONArray("msg").length());
        // all requests share one queue, and the token is not logged
        assertTrue(dispatcherThreads() - dispatchers <= 4);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(prefs.getUser().getToken()));
        }
    }

    private static long dispatcherThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static <T extends Fragment> T openTab(Class<T> cls) {
        // Each call builds and sets up a new MainActivity and returns its fragment of the given
        // class.
        return fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), cls);
    }

    /** edt1 names the ingredient, edt2..edt4 name nothing the seed holds. */
    private static void search(View tab, String ingredient, String time) {
        ((EditText) tab.findViewById(R.id.edt1)).setText(ingredient);
        ((EditText) tab.findViewById(R.id.edt2)).setText("ماهی");
        ((EditText) tab.findViewById(R.id.edt3)).setText("پنیر");
        ((EditText) tab.findViewById(R.id.edt4)).setText("قارچ");
        ((EditText) tab.findViewById(R.id.edt5)).setText(time);
        tab.findViewById(R.id.button).performClick();
    }

    private static void scrollToEnd(RecyclerView grid) {
        // Settling first lets the adapter and layout catch up with the last page. 100000 pixels is
        // far beyond the few rows these grids hold, so the scroll reaches the end.
        settle();
        grid.scrollBy(0, 100000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Volley logs a request whose address is not a URL (such as "null") as a bad URL. */
    private static boolean requestedBadUrl() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (String.valueOf(item.throwable).contains("Bad URL")) {
                return true;
            }
        }
        return false;
    }
}
