/*
 * Checks that the developer screen's Cordova debug switch reflects and writes the stored flag, and
 * that its demo button opens the bundled Cordova demo page in the web screen. The second test
 * installs DebugFlag, a WebView shadow that records the last value passed to
 * setWebContentsDebuggingEnabled, so the test can see whether the web screen turned debugging on.
 */
package com.talrira.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.talrira.im.webview.CommonWebViewActivity;

import com.talrira.im.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import start.WebPage;

@RunWith(RobolectricTestRunner.class)
public class DevelopActivityTest {

    @Test
    public void cordovaDebugSwitchFollowsAndWritesTheStoredFlag() {
        // The manager is set up with the application before either the manager or the screen is
        // used.
        DevelopManager.Companion.init((Application) RuntimeEnvironment.getApplication());
        DevelopManager manager = new DevelopManager();
        // The flag is stored as true first, so a checked switch proves the screen reads it.
        assertTrue(manager.setCordovaDebuggable(true));

        ActivityController<DevelopActivity> controller = Robolectric.buildActivity(DevelopActivity.class).setup();
        Switch cordova = controller.get().findViewById(R.id.switch_cordova_debuggable);
        assertTrue(cordova.isChecked());

        cordova.performClick();
        // The read defaults to true, so false here proves the click wrote the flag.
        assertFalse(PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", true));
        assertFalse(manager.isCordovaDebuggable());
    }

    /** The demo button opens the shipped Cordova demo page in the web screen, debuggable as the switch says. */
    @Test
    @Config(shadows = DebugFlag.class)
    public void demoButtonOpensTheCordovaDemoPage() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        DevelopManager.Companion.init(app);
        DevelopActivity develop = Robolectric.buildActivity(DevelopActivity.class).setup().get();
        // This click happens before the demo opens; the later DebugFlag check expects debugging
        // on.
        develop.findViewById(R.id.switch_cordova_debuggable).performClick();
        ViewGroup layout = (ViewGroup) ((ViewGroup) develop.findViewById(android.R.id.content)).getChildAt(0);
        // Found by position, as the second child of the screen's root layout; reordering the
        // layout breaks this line.
        layout.getChildAt(1).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("file:///android_asset/cordovaJsDemo/html/index.html", intent.getStringExtra("url"));
        CommonWebViewActivity demo = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertTrue(DebugFlag.enabled);
        new WebPage(demo); // the page loads and joins Cordova's bridge
        assertEquals("Cordova demo", ((TextView) demo.findViewById(com.talrira.im.R.id.web_title)).getText().toString());
    }

    /** Records whether WebView debugging was switched on. */
    @Implements(WebView.class)
    public static class DebugFlag extends ShadowWebView {
        /**
         * Static, so the test reads it without a shadow instance; it holds whichever value was set
         * last.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enable) {
            enabled = enable;
        }
    }
}
