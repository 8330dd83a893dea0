package com.minedor.ashpazi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.android.volley.VolleyError;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.SharedPrefManager.UserSharedPrefManager;
import com.minedor.ashpazi.Ui.SimpleEditText;
import com.minedor.ashpazi.Ui.SimpleTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in on a free port, with G pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server pick any free port, so runs never clash over a fixed one.
        server = new StubServer(0);
        server.start();
        // Both app-wide base urls point at this test's server.
        G.url = server.url();
        G.mainUrl = server.url();
    }

    /** Also puts back the app-wide font and text size that a start or the settings change. */
    @After
    public void stopServer() {
        server.stop();
        // These sizes are static and outlive the test, so they go back to 12 before the next one
        // starts.
        SimpleTextView.setGlobalSize(12);
        SimpleEditText.setGlobalSize(12);
        // The font config is process-wide too. It is reset to a default builder.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in the way the app does on a fresh install: a first call gets 401 and ApiService
     * stores the token the server then issues.
     */
    protected void signIn() {
        ApiService.getCategory(app(), G.url + "/api/chef/vas/v1/category/list", ignore());
        // ignore() reports nothing, so this waits on the stored token instead of on the callback.
        waitFor(() -> !new UserSharedPrefManager(app()).getUser().getToken().isEmpty());
    }

    /** Adds the food to the signed-in user's favourites through the app's ApiService. */
    protected void addFavourite(int foodId) {
        // Counting before and waiting for a rise works whatever the count already was.
        int before = server.countFavourite(foodId);
        ApiService.getCategory(app(), G.url + "/api/chef/vas/v1/add/favourite/" + foodId, ignore());
        waitFor(() -> server.countFavourite(foodId) > before);
    }

    protected static ServerCallBack ignore() {
        return new ServerCallBack() {
            @Override
            public void OnSuccess(JSONArray jsonArray) {
            }

            @Override
            public void OnSuccess(JSONObject object) {
            }

            @Override
            public void OnError(VolleyError error) {
            }
        };
    }

    /** Points the app at a port where nothing listens, so its requests fail with the network up. */
    protected static void pointAtClosedPort() throws IOException {
        // The socket closes at the end of the try block, so the port was free a moment ago and
        // nothing listens on it now.
        try (ServerSocket closed = new ServerSocket(0)) {
            G.url = "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    protected static void goOffline() {
        // With no active network info, the app's connectivity check sees no network.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The fragment of that class, moving the activity's pager page by page until it exists. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Pager fragments appear only when their page is near, so pages are visited in turn until
        // one of the class exists.
        for (int page = 0; ; page++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f)) {
                    return cls.cast(f);
                }
            }
            // Fails once every page has been tried without a match, which ends the loop.
            assertTrue(page < pager.getAdapter().getCount());
            pager.setCurrentItem(page);
            // Runs the page change so that the new fragments are attached before the next look.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper, the clock and the network threads run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Moving the looper clock 50ms each round lets posted and delayed work, such as 200ms
            // animations, finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives network threads time to deliver their responses.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper and the network for a while, for checks that something did not happen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition holds only after 500ms, so the loop keeps running for that long.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
