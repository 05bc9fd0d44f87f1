package com.talrira.pm;

import android.content.Context;

/**
 * Host-side hooks registered through PuyuanContext.init and read back via getBehaviorListener.
 */
public interface IPuyuanBehaviorListener {
    /**
     * 打开web页面
     * @param context
     * @param url
     * @param title
     */
    void onStartCommonWebView(Context context, String url, String title);
}
