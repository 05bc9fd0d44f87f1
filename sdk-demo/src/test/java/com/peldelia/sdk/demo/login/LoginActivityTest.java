/*
 * Exercises LoginActivity's buttons against the real SDK under Robolectric. Each click is followed
 * by reading the next activity it started, while toasts and PeldeliaSDK.isAppInstalled show how
 * install, uninstall and open turned out.
 */
package com.peldelia.sdk.demo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.emp.client.AppStoreActivity;
import com.peldelia.emp.client.sdk.PeldeliaSDK;
import com.peldelia.sdk.demo.appstore.R;
import com.peldelia.sdk.demo.inter.InterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A field initialiser gives every test a fresh LoginActivity, because JUnit creates a new test
     * instance for each test.
     */
    private final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

    /**
     * Returns null when the click started no activity.
     */
    private Intent click(int id) {
        login.findViewById(id).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginStoresTheUserAndOpensTheAppStore() {
        Intent appStore = click(R.id.login_btnLogin);
        SharedPreferences prefs = login.getSharedPreferences("workbench", Context.MODE_PRIVATE);
        // Both values are stored wrapped in an object literal with paramIsObject false, not as the
        // bare user id and token.
        assertEquals("{value:'demo_user',paramIsObject:false}", prefs.getString("userid", null));
        assertEquals("{value:'12345-token',paramIsObject:false}", prefs.getString("usertoken", null));
        assertEquals(AppStoreActivity.class.getName(), appStore.getComponent().getClassName());
        assertEquals(InterActivity.class.getName(), click(R.id.login_inter).getComponent().getClassName());
    }

    @Test
    public void installListAndUninstallTheMicroApp() {
        click(R.id.login_install);
        assertEquals("安装成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PeldeliaSDK.isAppInstalled("financialsharing"));
        // The store lists the installed app by name as the first child of its list.
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class, click(R.id.login_btnLogin)).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("财务共享", ((TextView) list.getChildAt(0)).getText().toString());

        click(R.id.login_uninstall);
        assertEquals("卸载成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PeldeliaSDK.isAppInstalled("financialsharing"));
        // A second uninstall fails because the app is already gone, and open then fails for the
        // same reason; each is reported only by a toast.
        click(R.id.login_uninstall);
        assertEquals("卸载失败", ShadowToast.getTextOfLatestToast());
        click(R.id.login_open);
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
    }
}
