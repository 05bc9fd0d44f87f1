/*
 * Implements the contact module's ICallBridge by forwarding each request to the host app. Private
 * chats and the demo flag go through AppUtils, the loading dialog through LoadDialog, web pages
 * through CommonWebViewActivity and the group list through GroupListActivity; onLogout has an
 * empty body.
 */
package com.talrira.bridge;

import android.app.Activity;
import android.content.Context;

import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.im.webview.CommonWebViewActivity;
import com.mivinia.call.bridge.ICallBridge;

/**
 * What the contact module asks of the host app: chats, the loading spinner, web pages and the
 * group list.
 */
public class CallBridgeImpl implements ICallBridge {

    @Override
    public void startPrivateChat(String uid, String userName) {
        AppUtils.startPrivateChat(uid, userName);
    }

    @Override
    public boolean isZoomlionDemo() {
        return AppUtils.isZoomlionDemo();
    }

    @Override
    public void showLoadingDialog(Context context) {
        LoadDialog.show(context);
    }

    @Override
    public void dismissLoadingDialog(Context context) {
        LoadDialog.dismiss(context);
    }

    @Override
    public void startWebView(Context context, String url, String title) {
        CommonWebViewActivity.start(context, url, title);
    }

    @Override
    public void startGroupListActivity(Activity activity) {
        GroupListActivity.start(activity);
    }

    /**
     * Empty: a logout reported by the contact module triggers nothing in the host from here.
     */
    @Override
    public void onLogout() {
    }
}
