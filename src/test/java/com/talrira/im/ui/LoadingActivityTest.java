/*
 * Runs the splash screen under Robolectric against the test server. With no session it must start
 * the login screen and finish. After back is pressed it must start nothing later. It must also
 * enter only once when the startup-image request fails after the fallback timer has already moved
 * on. nextScreen() advances main-looper time in steps until the splash starts something, because
 * the splash waits on timers and a network answer.
 */
package com.talrira.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.utils.AppUtils;

import empserver.TestServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J8: the splash screen shows, then sends a new user to login (a logged-in one: MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void pointAtServer() {
        AppUtils.init(); // the addresses follow emp.server, set by the rule
        // Clears any session kept in memory, so the splash sees a logged-out user.
        AppUtils.logout(); // no session kept in memory by a test run before
    }

    /** Runs the splash's timers (and the startup-image answer) until it starts the next screen. */
    private static Intent nextScreen(LoadingActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Up to 100 rounds of 200 ms looper time, about 20 s in all; each round also sleeps 5 ms
        // of real time so answers from network threads can arrive.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Null when nothing was started within those rounds.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void notLoggedInGoesToLogin() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertNotNull(activity.imageView);

        Intent next = nextScreen(activity);
        assertEquals(RNLoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting login.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        splash.get().onBackPressed();
        // The screen is destroyed after back, so any pending timer must not open a screen later.
        splash.pause().stop().destroy();
        assertNull(nextScreen(splash.get()));
    }

    @Test
    public void startupImageFailingAfterTheFallbackEntersNoSecondTime() throws Exception {
        // A loopback socket that accepts but never answers; port 0 picks a free port.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Points the app at the silent socket; init() reads the address again.
            System.setProperty("emp.server", "http://127.0.0.1:" + silent.getLocalPort());
            AppUtils.init();
            LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // accept() blocks until the splash's request arrives and then holds it open.
            Socket request = silent.accept(); // the startup-image request waits for an answer
            // Eight seconds of looper time let the splash's fallback start the next screen while
            // the request still waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8)); // the fallback timer enters
            assertNotNull(shadowOf(activity).getNextStartedActivity());

            // Closing the socket makes the pending request fail.
            request.close(); // now the request fails
            // About 200 rounds of idling and short real sleeps give the failure callback time to
            // run.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // The failure must not start a second screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
