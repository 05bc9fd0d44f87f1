/*
 * Checks the InterActivity launcher after the micro-app is installed from the login screen. Its
 * content layout shows the app's icon and name, and tapping the icon opens the micro-app screen
 * with the app id and a token parameter. A second button reports by toast whether two other apps
 * are installed.
 */
package com.peldelia.sdk.demo.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.emp.client.MicroAppActivity;
import com.peldelia.sdk.demo.appstore.R;
import com.peldelia.sdk.demo.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterActivityTest {
    @Test
    public void listsTheInstalledAppsAndOpensOne() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_install).performClick();
        login.findViewById(R.id.login_inter).performClick();
        InterActivity inter = Robolectric.buildActivity(InterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        LinearLayout content = inter.findViewById(R.id.content_layout);
        // Child 0 is the icon and child 1 the label.
        assertEquals(2, content.getChildCount());
        ImageView icon = (ImageView) content.getChildAt(0);
        assertNotNull(icon.getDrawable());
        assertEquals("财务共享", ((TextView) content.getChildAt(1)).getText().toString());

        icon.performClick();
        Intent open = shadowOf(inter).getNextStartedActivity();
        assertEquals("financialsharing", open.getStringExtra(MicroAppActivity.EXTRA_APPID));
        // The params are an object literal with an unquoted key, compared as exact text.
        assertEquals("{usertoken:\"12345-test\"}", open.getStringExtra(MicroAppActivity.EXTRA_PARAMS));
        MicroAppActivity page = Robolectric.buildActivity(MicroAppActivity.class, open).setup().get();
        LinearLayout layout = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The micro-app screen's title view, child 0 of its layout, shows the same app name.
        assertEquals("财务共享", ((TextView) layout.getChildAt(0)).getText().toString());

        inter.findViewById(R.id.login_inter_install).performClick();
        // Neither app is installed in the test environment, so both are reported false.
        assertEquals("天猫是否安装：false，联系人是否安装：false", ShadowToast.getTextOfLatestToast());
    }
}
