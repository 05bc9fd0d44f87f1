/*
 * Eagerly created singleton that forwards ICallBridge calls to a delegate set through init, and
 * also opens the per-user database. Forwarded methods dereference the delegate, so init must run
 * first. initDB opens the Realm store only for a non-empty uid. onLogout clears shortcut state
 * through ContactShortcutManager rather than through the delegate.
 */
package com.mivinia.call.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.manager.ContactShortcutManager;
import com.mivinia.call.realm.RealmManager;
import com.mivinia.call.util.UserPreferenceUtil;

public class CallBridgeManager implements ICallBridge {
    /**
     * Built at class load, so getInstance never returns null.
     */
    private static CallBridgeManager ourInstance = new CallBridgeManager();

    private ICallBridge mBridge;

    public static CallBridgeManager getInstance() {
        return ourInstance;
    }

    private CallBridgeManager() {
    }

    public void init(ICallBridge bridge) {
        mBridge = bridge;
    }

    @Override
    public void startPrivateChat(final String uid, final String userName) {
        mBridge.startPrivateChat(uid, userName);
    }

    @Override
    public boolean isZoomlionDemo() {
        return mBridge.isZoomlionDemo();
    }

    @Override
    public void showLoadingDialog(final Context context) {
        mBridge.showLoadingDialog(context);
    }

    @Override
    public void dismissLoadingDialog(final Context context) {
        mBridge.dismissLoadingDialog(context);
    }

    @Override
    public void startWebView(final Context context, final String url, final String title) {
        mBridge.startWebView(context, url, title);
    }

    @Override
    public void startGroupListActivity(final Activity activity) {
        mBridge.startGroupListActivity(activity);
    }

    public void initDB(Context context, String uid) {
        // A null or empty uid skips initialisation entirely and leaves RealmManager as it was.
        if (!TextUtils.isEmpty(uid)) {
            RealmManager.getInstance().init(context, uid);
        }
    }

    public void disposeDB() {

    }

    @Override
    public void onLogout() {
        ContactShortcutManager.getInstance().onLogout();

    }

    /**
     * Removes two cached preference keys before clearing DAO data. A failure while removing the
     * preferences is only printed and does not stop the data clear.
     */
    private void cleanDB() {
        try {
            UserPreferenceUtil.removeString("time");
            UserPreferenceUtil.removeString("rangeMD5Str");
        } catch (Exception e) {
            e.printStackTrace();
        }

        DaoUtils.getInstance().cleanData();
    }
}
