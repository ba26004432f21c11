package com.bellanix.agentliveapp;

import android.os.Looper;

import com.bellanix.agentliveapp.stubs.ApiServer;
import com.bellanix.agentliveapp.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in for each test and sends the app's http://api.example/ calls to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 leaves the choice to the server, so the real port is read after start().
        server = new ApiServer(0);
        server.start();
        // Only plain http requests use these properties. They reach the local server with their
        // original host in the request.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        // ButterKnife re-enables clicks from a posted task: run it so the next test's clicks count
        shadowOf(Looper.getMainLooper()).idle();
        // Sticky events would otherwise reach the next test's subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** Stores a user the way a login does. */
    protected static void login(int userId, String name) {
        SPUtils.getInstance("SP_NAME_USER").put("SP_USERID", userId);
        SPUtils.getInstance("SP_NAME_USER").put("SP_USERNAME", name);
        // Course type 1 is stored with the user, so pages reading it find a value.
        SPUtils.getInstance("SP_NAME_APP").put("SP_COURSETYPEID", 1);
    }

    /** Runs the main looper until the condition holds (background HTTP calls post back to it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A ten-second limit, checked after each round.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted main-thread tasks, where HTTP callbacks land. The sleep gives the
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // Fails instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static String toast() {
        // Null until a toast has been shown in this process.
        return ShadowToast.getTextOfLatestToast();
    }
}
