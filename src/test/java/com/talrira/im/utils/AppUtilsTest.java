/*
 * Checks under Robolectric that AppUtils treats a saved user plus token as a logged-in session. It
 * checks that logout ends that session, removes the user token from the stored preference, blanks
 * the password, keeps the user name and disconnects the IM client. It also checks that every
 * server address is rebuilt from the emp.server system property each time AppUtils.init runs. One
 * setup method clears that property and re-runs init around each test, so the address override
 * cannot leak into other tests.
 */
package com.talrira.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivinia.call.util.UrlUtlis;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppUtils' session store and logout (J27, J28) and its server addresses (J26). */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Before
    @After
    public void addressesAsWritten() {
        System.clearProperty("emp.server");
        AppUtils.init();
    }

    @Test
    public void sessionIsStoredAndLogoutEndsItButKeepsTheUser() {
        User user = new User();
        user.setUserId("u1");
        user.setUserName("zhangwei");
        user.setPassword("secret");
        AppUtils.saveUser(user);
        TokenInfo token = new TokenInfo();
        token.setUid("u1");
        token.setUserToken("t1");
        token.setRongToken("im-token");
        AppUtils.saveTokenInfo(token);
        assertTrue(AppUtils.isLogged());
        // Connecting with the saved IM token gives logout a live connection to drop, which the
        // last assertion expects to be DISCONNECTED.
        RongIM.connect("im-token", null);

        AppUtils.logout();

        assertFalse(AppUtils.isLogged());
        // The raw token_info preference may still exist after logout, but it must no longer
        // contain the user token t1.
        assertFalse(PreferenceHelper.getString("token_info", "").contains("t1"));
        User kept = AppUtils.getUser();
        assertEquals("zhangwei", kept.getUserName());
        // The user record is kept for the next login, but the password becomes the empty string
        // rather than null.
        assertEquals("", kept.getPassword());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void addressesFollowTheServerSettingAndTheBranchPath() {
        assertTrue(AppUtils.BASE_API_URL.startsWith("https://moa.customer.example/"));

        // With emp.server set, init derives the API base as the server plus /interface/, the
        // contact base as the API base plus i/, and the SgServer image host as the server without
        // its scheme.
        System.setProperty("emp.server", "http://127.0.0.1:18080");
        AppUtils.init();
        assertEquals("http://127.0.0.1:18080/interface/", AppUtils.BASE_API_URL);
        assertEquals("http://127.0.0.1:18080/interface/i/", UrlUtlis.BASE_CONTACT_URL);
        assertEquals("127.0.0.1:18080", AppUtils.getRONG_IMAGE("SgServer"));

        // getApiUrl inserts a version segment between the base and the path when one is given; an
        // address that is already absolute is returned as is, and its version is ignored.
        assertEquals("http://127.0.0.1:18080/interface/i/user/login", AppUtils.getApiUrl("i/user/login", null));
        assertEquals("http://127.0.0.1:18080/interface/v2/i/user/login", AppUtils.getApiUrl("i/user/login", "v2"));
        assertEquals("https://other.example/x", AppUtils.getApiUrl("https://other.example/x", "v2"));
        // Relative avatar paths get the API base plus file/ in front, while absolute ones pass
        // through unchanged.
        assertEquals("http://127.0.0.1:18080/interface/file/a/b.png", AppUtils.getAvatarUrl("a/b.png"));
        assertEquals("http://x/a.png", AppUtils.getAvatarUrl("http://x/a.png"));
        User user = new User();
        user.setEmpLivingPhoto("a/b.png"); // a relative photo path gets the image address too
        assertEquals("http://127.0.0.1:18080/interface/file/a/b.png", user.getEmpLivingPhoto());
    }
}
