package com.talrira.im.webview;

import android.os.Bundle;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * The base of the web container: the page screen (layout activity_common_webview: title bar
 * web_control_layout with back, close, title and menu, the progress bar and the Cordova web
 * view), full screen when the extra "isFullScreen" says so, and the Cordova host duties,
 * including the permission calls of newer Cordova plugins.
 */
public abstract class CommonWebViewActivity2 extends BaseActivity implements CordovaInterface {
    private boolean mIsFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
        setContentView(R.layout.activity_common_webview);
    }

    public boolean getMIsFullScreen() {
        return mIsFullScreen;
    }

    public abstract boolean hasPermission(String permissionType);

    public abstract void requestPermission(CordovaPlugin plugin, int requestCode, String permission);

    public abstract void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);
}
