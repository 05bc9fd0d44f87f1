package com.talrira.im.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.talrira.im.R;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12/J13: a page opens in the app's web screen with the session's token and user id added. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    @Test
    public void pageOpensWithTheSession() {
        TokenInfo token = new TokenInfo();
        token.setUid("u1");
        token.setUserToken("t1");
        AppUtils.saveTokenInfo(token);
        Context app = RuntimeEnvironment.getApplication();

        CommonWebViewActivity.start(app, "http://127.0.0.1:1/page?a=1", "标题");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:1/page?a=1&usertoken=t1&uid=u1", loaded);
    }
}
