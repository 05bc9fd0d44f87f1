package com.talrira.pm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.peldelia.emp.client.AppStoreActivity;
import com.peldelia.emp.client.sdk.AppListCallBack;
import com.peldelia.emp.client.sdk.PeldeliaSDK;

/**
 * Function: 集成普元SDK
 */
public final class PuyuanContext {
    /**
     * Single shared instance. init fills its listener, so getBehaviorListener returns null until
     * init has run.
     */
    public static PuyuanContext context = new PuyuanContext();

    /**
     * The SDK is initialised before the listener is stored. A second call replaces the stored
     * listener.
     */
    public static void init(Application application, @NonNull IPuyuanBehaviorListener puyuanBehaviorListener) {
        PeldeliaSDK.init(application);
        context.behaviorListener = puyuanBehaviorListener;
    }

    private IPuyuanBehaviorListener behaviorListener;

    public IPuyuanBehaviorListener getBehaviorListener() {
        return behaviorListener;
    }

    /**
     * 开启应用市场
     *
     * @param activity 用于启动页面的activity
     * @param context  创建Intent使用的上下文
     */
    public void startPMAppStore(Activity activity, Context context) {
        // The Intent is built from context but started from activity, so both must be non-null.
        // They may be the same object.
        Intent intent = new Intent(context, AppStoreActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 获取已安装应用列表
     *
     * @return
     */
    public String getPMLocalAppList(Context context) {
        return PeldeliaSDK.getLocalAppList(context);
    }

    /**
     * 根据应用id打开微应用
     *
     * @param context 应用上下文
     * @param appId
     * @param params
     * @return
     */
    public boolean startPMMicroAppByAppId(Context context, String appId, String params) {
        return PeldeliaSDK.startMicroAppByAppId(context, appId, params);
    }

    /**
     * 获取用户拥有的微应用列表
     *
     * @param context  应用上下文
     * @param userId   用户id
     * @param callBack AppListCallBack结果回调
     */
    public void getPMUserAppList(Activity context, String userId, AppListCallBack callBack) {
        // Nothing is returned here; the user's app list arrives only through callBack.
        PeldeliaSDK.getUserAppList(context, userId, callBack);
    }

    /**
     * 安装微应用
     *
     * @param context      应用上下文,必须为activity
     * @param appId        应用id
     * @param souceFile    应用源文件路径
     * @return
     */
    public boolean installPMMicroApp(Activity context, String appId, String souceFile) {
        // Needs an Activity rather than a plain Context, matching the SDK call.
        return PeldeliaSDK.installMicroApp(context, appId, souceFile);
    }

    /**
     * 卸载微应用
     *
     * @param context 应用上下文
     * @param appId   微应用id
     * @return
     */
    public boolean uninstallPMMicroApp(Context context, String appId) {
        return PeldeliaSDK.uninstallMicroApp(context, appId);
    }
}
