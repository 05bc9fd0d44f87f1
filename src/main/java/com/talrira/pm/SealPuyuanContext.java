/*
 * Registers an instance of itself as PuyuanContext's behaviour listener at init, so callers of
 * that listener open web pages in CommonWebViewActivity.
 */
package com.talrira.pm;

import android.app.Application;
import android.content.Context;

import com.talrira.im.webview.CommonWebViewActivity;

public class SealPuyuanContext implements IPuyuanBehaviorListener{
    public static void init(Application application){
        PuyuanContext.init(application, new SealPuyuanContext());
    }

    @Override
    public void onStartCommonWebView(Context context, String url, String title) {
        CommonWebViewActivity.start(context, url, title);
    }
}
