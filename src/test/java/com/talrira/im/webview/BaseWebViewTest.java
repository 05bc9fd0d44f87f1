/*
 * Drives BaseWebView's own WebViewClient and WebChromeClient, which the tests take from the
 * Robolectric shadow, inside a bare Activity. One test checks that https pages stay in the view
 * while other schemes leave as ACTION_VIEW intents, even when no app resolves them. The other test
 * checks that a page alert becomes a native dialog whose positive button completes the JsResult.
 */
package com.talrira.im.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The plain web view: other apps' schemes are handed to them (one no app takes is not opened), the page's alert() is shown. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    @Test
    public void externalSchemeGoesToAnotherApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView view = new BaseWebView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // false means the WebView loads the https page itself; true means the client has taken the
        // URL and the view does not navigate.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.org/a.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        // With activity checking on, the shadow refuses intents that no app resolves, yet the
        // client still reports the URL as handled, so the view never tries to load the scheme
        // itself.
        shadowOf(activity.getApplication()).checkActivities(true); // as on a device: no app takes weixin:
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/chat"));
    }

    @Test
    public void pageAlertIsShownUntilConfirmed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView view = new BaseWebView(activity);
        boolean[] confirmed = new boolean[1];
        // JsResult's constructor needs the hidden ResultReceiver interface, so a dynamic proxy
        // implements it and records getResult() of the JsResult it receives; confirmed[0] turns
        // true only when the result is completed as confirmed.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                (p, m, a) -> confirmed[0] = ((JsResult) a[0]).getResult());
        JsResult result = ReflectionHelpers.callConstructor(JsResult.class, ReflectionHelpers.ClassParameter.from(receiverType, receiver));

        // Returning true tells the WebView that the client shows the alert itself and will
        // complete the result.
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "https://example.org", "会议改到三点", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("会议改到三点", shadowOf(dialog).getMessage().toString());
        // The result stays open while the dialog is showing; only the positive button completes
        // it.
        assertFalse(confirmed[0]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the receiver's flag is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }
}
