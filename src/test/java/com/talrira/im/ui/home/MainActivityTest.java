package com.talrira.im.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;
import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.utils.AppUtils;

import empserver.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J38: the main screen reports presence over UDP; a session replaced elsewhere is logged out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void replacedSessionIsLoggedOutToLogin() throws Exception {
        String older = server.login("zhangwei", "zw123456").getString("userToken");
        server.login("zhangwei", "zw123456"); // the same account signs in on another device
        AppUtils.init(); // addresses (and the presence port) follow emp.server
        User user = new User();
        user.setUserId("zhangwei");
        AppUtils.saveUser(user);
        TokenInfo token = new TokenInfo();
        token.setUserToken(older);
        AppUtils.saveTokenInfo(token);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RNLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppUtils.isLogged());
        assertTrue(main.isFinishing());
        controller.destroy();
    }
}
