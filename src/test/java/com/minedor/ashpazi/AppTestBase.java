package com.minedor.ashpazi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.minedor.ashpazi.ApiServices.ApiService;
import com.minedor.ashpazi.ApiServices.ServerCallBack;
import com.minedor.ashpazi.SharedPrefManager.UserSharedPrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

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
        server = new StubServer(0);
        server.start();
        G.url = server.url();
        G.mainUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in the way the app does on a fresh install: a first call gets 401 and ApiService
     * stores the token the server then issues.
     */
    protected void signIn() {
        ApiService.getCategory(app(), G.url + "/api/chef/vas/v1/category/list", new ServerCallBack() {
            @Override
            public void OnSuccess(JSONArray jsonArray) {
            }

            @Override
            public void OnSuccess(JSONObject object) {
            }

            @Override
            public void OnError(VolleyError error) {
            }
        });
        waitFor(() -> !new UserSharedPrefManager(app()).getUser().getToken().isEmpty());
    }

    /** Lets the main looper, the clock and the network threads run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper and the network for a while, for checks that something did not happen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
