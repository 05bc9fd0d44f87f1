package com.mivinia.call.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * What the contacts module asks of the host app (chats, dialogs, web pages, logout).
 */
public interface ICallBridge {
    void startPrivateChat(String uid, String userName);

    boolean isZoomlionDemo();

    void showLoadingDialog(Context context);

    void dismissLoadingDialog(Context context);

    void startWebView(Context context, String url, String title);

    void startGroupListActivity(Activity activity);

    void onLogout();
}
