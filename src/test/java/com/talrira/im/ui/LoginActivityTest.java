/*
 * Runs the native login screen against the test server. After filling in the name and password and
 * pressing submit, the test advances looper time until a screen starts. It then checks that the
 * gesture-password setup screen opened, the session and its IM token were saved, the IM client is
 * connected, and the login screen finished.
 */
package com.talrira.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talrira.im.R;
import com.talrira.im.ui.lock.SetGesturePwdActivity;
import com.talrira.im.utils.AppUtils;

import empserver.TestServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: the native login signs in at the server, gets the IM token, connects and asks for a gesture password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void loginConnectsImThenAsksForAGesturePassword() throws Exception {
        AppUtils.init(); // the addresses follow emp.server
        AppUtils.logout(); // no session kept in memory by a test run before
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("zhangwei");
        ((EditText) activity.findViewById(R.id.password)).setText("zw123456");
        activity.findViewById(R.id.submit).performClick();

        // Up to 200 rounds of 100 ms looper time, with 5 ms of real sleep each, so the server and
        // IM answers on other threads can land.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetGesturePwdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppUtils.isLogged());
        // A non-empty IM token shows the token step ran before the IM client connected.
        assertFalse(AppUtils.getTokenInfo().getRongToken().isEmpty());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
        // The login screen closes itself once it has moved on.
        assertTrue(activity.isFinishing());
    }
}
