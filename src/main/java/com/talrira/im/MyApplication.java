/*
 * Bootstraps the app's SDKs and shared services when the process starts, and hosts the React
 * Native runtime. attachBaseContext installs MultiDex and, when the "useAppCan" flag is set,
 * creates a proxy listener whose assets, resources and class loader then replace the defaults.
 * onCreate runs flag-driven inits; only in the process named after the package does it set up the
 * database, sync, crash handling, HTTP client, image loader, activity tracking and the registered
 * IApplicationCycle objects. For the gnet path, initgnet registers a listener that posts
 * requestGnetToken to handler on session loss; that fetches a token and hands it to loginGnet,
 * which stores the credentials in the "demo" preferences.
 */
package com.talrira.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.fingerprint.identify.RNFingerprintIdentifyPackage;
import com.talrira.bridge.AppUtilsImpl;
import com.talrira.bridge.CallBridgeImpl;
import com.talrira.cycle.IApplicationCycle;
import com.talrira.dao.AppRealmManager;
import com.talrira.dcloud.DCloudContext;
import com.talrira.gnet.tang.kit.GnetTangApplicationCycle;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.base.MyActivityManager;
import com.talrira.im.db.DBManager;
import com.talrira.im.rn.AppReactPackage;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.ui.rong.manager.MyExtensionModule;
import com.talrira.im.ui.rong.manager.SealAppContext;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.MetaDataUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.RongServerUtil;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.jpush.SealJiguangContext;
import com.talrira.mdm.MDMApplication;
import com.talrira.pm.SealPuyuanContext;
import com.talrira.sso.MySSOProvider;
import com.talrira.sso.SSO;
import com.github.alinz.reactnativewebviewbridge.WebViewBridgePackage;
import com.gnet.calendarsdk.UCCalendarClient;
import com.gnet.calendarsdk.UCCalendarConfig;
import com.gnet.calendarsdk.UCCalendarError;
import com.gnet.calendarsdk.UCCalendarLoginCallback;
import com.gnet.calendarsdk.UCCalendarUserStatusListener;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.loveplusplus.update.BridgeManager;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.mobile.device.manage.core.MDMService;
import com.poberwong.launcher.IntentLauncherPackage;
import com.rnfs.RNFSPackage;
import com.rnziparchive.RNZipArchivePackage;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.util.PreferenceUtil;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.zyu.ReactNativeWheelPickerPackage;

import io.dcloud.application.DCloudApplication;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.ImageLoaderConfiguration;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.message.ArticleMsg;
import io.rong.imkit.widget.message.FileResponseMessage;
import io.rong.imkit.widget.message.ShakeMessage;
import io.rong.imkit.widget.message.ShareMsg;
import io.rong.imkit.widget.provider.MyArticleMsgItemProvider;
import io.rong.imkit.widget.provider.MyFileMessageItemProvider;
import io.rong.imkit.widget.provider.MyFileResponseMessageProvider;
import io.rong.imkit.widget.provider.MyImageMessageItemProvider;
import io.rong.imkit.widget.provider.MyPrivateConversationProvider;
import io.rong.imkit.widget.provider.MyPublicServiceMultiRichContentMessageProvider;
import io.rong.imkit.widget.provider.MyPublicServiceRichContentMessageProvider;
import io.rong.imkit.widget.provider.MyRichContentMessageProvider;
import io.rong.imkit.widget.provider.MyShareMsgItemProvider;
import io.rong.imkit.widget.provider.MySightMessageItemProvider;
import io.rong.imkit.widget.provider.MyTextMessageItemProvider;
import io.rong.imkit.widget.provider.MyVoiceMessageItemProvider;
import io.rong.imkit.widget.provider.ShakeMessageItemProvider;
import io.rong.sight.SightExtensionModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

public class MyApplication extends DCloudApplication implements ReactApplication {

    /**
     * Null unless the "useAppCan" flag is true. It is assigned in attachBaseContext, before
     * onCreate, and every non-null check below then forwards to the proxy.
     */
    private IApplicationListener appCanApplication;

    @Override
    public AssetManager getAssets() {
        // While the field is null, either before attachBaseContext assigns it or because the flag
        // is off, the default assets are returned.
        if (appCanApplication != null) {
            return appCanApplication.getProxyAssets();
        }
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        if (appCanApplication != null) {
            return appCanApplication.getProxyResources();
        }
        return super.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        if (appCanApplication != null) {
            return appCanApplication.getProxyClassLoader();
        }
        return super.getClassLoader();
    }

    private IApplicationListener initAppCanApplication() {
        // The flag defaults to false, so a missing setting means no proxy and the plain framework
        // behaviour.
        boolean useAppCan = AppUtils.getBoolean("useAppCan", false);
        return useAppCan ? new MyAppCanApplication() : null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (appCanApplication != null) {
            appCanApplication.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both this init and the proxy create below run before the LeakCanary check, so they also
        // run in the heap-analysis process.
        if (AppUtils.useDCloud()) {
            DCloudContext.init(this);
        }
        if (appCanApplication != null) {
            appCanApplication.onProxyCreate();
        }
        // Returning here skips everything after it, including the assignment of instance, so
        // getInstance() stays null in that process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }

        if (AppUtils.useGnetTang()) {
            // Cycles collected here get onCreate only at the end of the main-process block below,
            // while onTerminate iterates all of them.
            cycles.add(new GnetTangApplicationCycle(this));
        }

        if (AppUtils.usePuyuan()) {
            SealPuyuanContext.init(this);
        }

        if(AppUtils.useJiguang()){
            SealJiguangContext.init(this);
        }

        // Code that ran earlier in this method, such as the DCloud, Puyuan and Jiguang inits, sees
        // getInstance() return null.
        instance = this;

        if (AppUtils.isBeijingjiaoguan()) {
            MDMApplication.init(getApplicationContext());
        }

        try {
            // A failure here is caught and logged so the rest of startup still runs.
            SSO.init(new MySSOProvider() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MyApplication", e.getMessage(), e);
        }

        PreferenceUtil.init(this);
        mContext = this;
        PreferenceHelper.init(this);
        // loginGnet writes the id, token and phone into this store, so it is assigned before
        // initgnet registers anything that can reach that callback.
        preferences = getSharedPreferences("demo", Context.MODE_PRIVATE);
        // The call database is keyed by the uid from the stored token info; onTerminate calls
        // disposeDB on the same manager.
        CallBridgeManager.getInstance().initDB(this, AppUtils.getTokenInfo().getUid());
        if (AppUtils.isZoomlionDemo()) {
            initgnet();
        }
        // MDM starts only when a device id is stored, and any exception from its init is printed
        // and ignored.
        if (AppUtils.useMdm() && AppUtils.getTokenInfo().getDid() != null) {
            try {
                MDMService.getInstance().init(getApplicationContext(), AppUtils.getTokenInfo().getDid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initRongCloud still filters by process itself, so this only decides whether it is
        // attempted at all.
        if (!AppUtils.RONGCLOUDE_DISABLED() && !AppUtils.ishosturlremote()) {
            initRongCloud();
        }

        // getCurProcessName can return null, and then equals yields false, so the whole block is
        // skipped rather than failing.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            AppRealmManager.getInstance().init(this);
            checkData();
            DataSyncManager.getInstance().init();
            /**
             * UMeng 统计
             **/
            MobclickAgent.setCatchUncaughtExceptions(true);
            CrashHandler.getInstance().init(this);

            // The image loader is set up only when RongCloud is enabled, matching the condition on
            // initRongCloud above.
            if (!AppUtils.RONGCLOUDE_DISABLED()) {
                initImageLoader();
            }
            initOkGo();
            ToastUtils.init(new WeakReference<Context>(this));
            DBManager.getInstance(this);
            LogUtils.init(false);
            // Stores the startup time under "lock_onpause_time", giving that key a value before
            // any activity has paused.
            PreferenceHelper.putLong("lock_onpause_time", System.currentTimeMillis());
            addActivityLifeCallbackListener();
            LogUtils.mLogEnable = true;
            LogUtils.i("RONG_CLOUD_APP_KEY=" + MetaDataUtils.getApplicationMeta(this, "RONG_CLOUD_APP_KEY"));


            CallBridgeManager.getInstance().init(new CallBridgeImpl());
            com.mivinia.call.bridge.AppUtils.init(new AppUtilsImpl());
            com.mivinia.call.util.ToastUtils.init(new WeakReference<Context>(this));
            BridgeManager.init(AppUtils.isZoomlionDemo());

            initFingerprint();
            // Each cycle runs after all the shared setup above, in the order the cycles were
            // added.
            for (IApplicationCycle cycle : cycles) {
                cycle.onCreate();
            }
        }
    }

    public void initRongCloud() {
        // Registration happens in the main process and in the "io.rong.push" process;
        // SealAppContext.init at the end runs in every process that reaches this method.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))
                || "io.rong.push".equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            /**
             * 融云相关配置
             */
            if (!AppUtils.isRongCloudPublic()) {
                // For a non-public deployment, the server is chosen from the current user's zone,
                // and this happens before RongIM.init.
                RongServerUtil.setServerInfo(AppUtils.getCurrentUserInfo().getZone());
            }

            RongIM.init(this);
            // Custom message types and item templates are registered after RongIM.init; the
            // short-video extension is added only when enabled.
            RongIM.registerMessageType(ShakeMessage.class);
            if (AppUtils.useShortVideo()) {
                RongExtensionManager.getInstance().registerExtensionModule(new SightExtensionModule());
            }
            RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            RongIM.registerMessageType(FileResponseMessage.class);
            RongIM.registerMessageType(ShareMsg.class);
            RongIM.registerMessageType(ArticleMsg.class);
            RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
            RongIM.registerMessageTemplate(new MyVoiceMessageItemProvider(getApplicationContext()));
            RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
            RongIM.registerMessageTemplate(new MyFileMessageItemProvider());
            RongIM.registerMessageTemplate(new MyRichContentMessageProvider());
            RongIM.registerMessageTemplate(new MyPublicServiceRichContentMessageProvider());
            RongIM.registerMessageTemplate(new MyPublicServiceMultiRichContentMessageProvider());
            RongIM.registerMessageTemplate(new ShakeMessageItemProvider());
            RongIM.registerMessageTemplate(new MySightMessageItemProvider());
            RongIM.registerMessageTemplate(new MyFileResponseMessageProvider());
            RongIM.registerMessageTemplate(new MyShareMsgItemProvider());
            RongIM.registerMessageTemplate(new MyArticleMsgItemProvider());
            RongIM.getInstance().registerConversationTemplate(new MyPrivateConversationProvider());
        }
        SealAppContext.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached and before the proxy is
        // created, so the classes it loads can come from secondary dex files.
        MultiDex.install(this);
        appCanApplication = initAppCanApplication();
        if (appCanApplication != null) {
            // The proxy receives the original base context, not this application.
            appCanApplication.onProxyAttachBaseContext(base);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Public and static; it is set in onCreate and set again to the same object in initgnet.
     */
    public static MyApplication instance = null;
    private FingerprintManagerCompat fingerprintManager = null;

    /**
     * Runs only from the main-process block of onCreate, so in other processes the two fingerprint
     * queries below keep returning false.
     */
    private void initFingerprint() {
        LogUtils.e("DDD initFingerprint");
        fingerprintManager = FingerprintManagerCompat.from(this);
    }

    public boolean isHardwareSupportFingerpring() {
        // Returns false while the manager is null instead of querying the hardware.
        return fingerprintManager == null ? false : fingerprintManager.isHardwareDetected();
    }

    public boolean isKeyguardSecure() {
        // Looks up the keyguard service on each call, so the result reflects the current
        // lock-screen setting.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    public boolean hasEnrolledFingerprints() {
        // Same null guard as isHardwareSupportFingerpring: false until initFingerprint has run.
        return fingerprintManager == null ? false : fingerprintManager.hasEnrolledFingerprints();
    }

    private ArrayList<IApplicationCycle> cycles = new ArrayList<>();


    private void checkData() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Disposes the call database opened in onCreate, then notifies each cycle in insertion
        // order.
        CallBridgeManager.getInstance().disposeDB();
        for (IApplicationCycle cycle : cycles) {
            cycle.onTerminate();
        }
    }

    /**
     * activity 生命周期回调
     */
    private void addActivityLifeCallbackListener() {
        // Keeps MyActivityManager's list in step with live activities and forwards pause and
        // resume to LockManager and the UMeng page statistics.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.i("");
                MyActivityManager.getInstance().add(activity);
                // LockManager.onCreate takes no activity argument and is called for every activity
                // that gets created.
                LockManager.getInstance().onCreate();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.i("");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.i("");
                // Removing before adding re-registers an activity that onActivityCreated already
                // added, rather than adding it a second time.
                MyActivityManager.getInstance().remove(activity);
                MyActivityManager.getInstance().add(activity);
                MobclickAgent.onResume(activity);
                LockManager.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.i("");
                // MobclickAgent.onPause pairs with the onResume call above for the same activity.
                MobclickAgent.onPause(activity);
                LockManager.getInstance().onPause();

            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.i("");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.i("");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                LogUtils.i("");
                // Destroyed activities leave the list here; onActivityStopped leaves the list
                // unchanged.
                MyActivityManager.getInstance().remove(activity);
            }
        });
    }

    private void initImageLoader() {
        // The default avatar serves as the placeholder while loading, for an empty or bad URI, and
        // on a decode failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_useravatar) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_useravatar)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_useravatar)    // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(false)  // default
                .cacheInMemory(true) // default
                .cacheOnDisk(true) // default
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //default
                .bitmapConfig(Bitmap.Config.ARGB_8888) // default
                .build();

        // The memory cache gets 13 percent of the available heap; the disk cache is capped at 200
        // * 1024 * 1024 = 209,715,200 bytes and 200 files, whichever is hit first.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(13)
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(200)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
        // The Handler is bound to the looper of the thread running onCreate, so the same config is
        // applied again on that thread 4000 ms (4 s) later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().init(config);
            }
        }, 4000);
    }

    private static Context mContext;

    public static Context getAppContext() {
        return MyApplication.mContext;
    }

    private void initOkGo() {
        // OkGo must be initialised with the context before its singleton is configured below.
        OkGo.init(this);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", "android");
        HttpParams params = new HttpParams();
        params.put("appPlatform", "android");
        try {
            // Timeouts are in milliseconds: 10,000 for connect and write, 100,000 (100 s) for
            // read. The headers and the appPlatform parameter are added to every request, and
            // cookies persist across restarts.
            OkGo.getInstance().setConnectTimeout(10 * 1000)
                    .setReadTimeOut(100 * 1000)
                    .setWriteTimeOut(10 * 1000)
                    .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)   //全局统一缓存模式
                    .setCacheTime(-1)   //设置缓存有效期
                    .setCookieStore(new PersistentCookieStore()) //使用持久化cookie保持
                    .addCommonHeaders(headers)
                    .addCommonParams(params);//设置全局公共头和公共参数
        } catch (Exception e) {
            // A configuration failure is printed and swallowed, leaving OkGo with whatever
            // settings were applied before it.
            e.printStackTrace();
        }
    }

    /**
     * Finds this process's name by scanning running processes for the current pid. Returns null
     * when no entry matches, and the callers' equals checks then treat the process as not the main
     * one.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initgnet() {
        // Everything here, including handler, is created only when gnet is enabled, so handler
        // stays null otherwise.
        if (AppUtils.useGnet()) {
            instance = this;
            handler = new Handler();
            //云视讯模块初始化
            UCCalendarConfig config = new UCCalendarConfig();
            config.setDebugMode(false);
            // Logs go under the external storage root in "/CalendarSDKDemo/log"; the scheme is an
            // API URL built from the given path and query.
            String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CalendarSDKDemo/log";
            config.setLogPath(logPath);
            config.setScheme(AppUtils.getApiUrl("p/quanshi/quanshi_info?platform=app&&id="));
            UCCalendarClient.init(this, config);
            //check if the current process is  a service.
            int pid = android.os.Process.myPid();
            // A null process name counts as the main process here, unlike the equals check in
            // onCreate, and the name match ignores case.
            String processAppName = getAppName(pid);
            if (processAppName == null || processAppName.equalsIgnoreCase(this.getPackageName())) {
                //only the process named after the package listens for session changes
                UCCalendarClient.addUserStatusListener(new UCCalendarUserStatusListener() {
                    @Override
                    public void onSessionInvalid() {
                        // Posting to handler moves the token request onto the thread that created
                        // it, the one running onCreate.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestGnetToken();
                            }
                        });
                    }
                });
            } else {
                //we only care the process with target package name
                Log.d("BaseApplication", "enter the service process!");
            }
        }
    }

    private void requestGnetToken() {
        if (AppUtils.useGnet()) {
            // The first argument is passed as null. A null response or result stops the flow
            // silently; otherwise the returned userId and token go straight to loginGnet.
            APIUtils.getInstance().getGnetToken(null, new BaseModelCallbacki3<GnetTokenResponse>(GnetTokenResponse.class) {
                @Override
                public void onSuccess(GnetTokenResponse gnetTokenResponse, Call call, Response response) {
                    super.onSuccess(gnetTokenResponse, call, response);
                    if (gnetTokenResponse == null || gnetTokenResponse.getResult() == null) {
                        return;
                    }
                    loginGnet(gnetTokenResponse.getResult().getUserId(), gnetTokenResponse.getResult().getToken());
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // On failure any LoadDialog shown on the application context is dismissed, and
                    // login is not attempted.
                    LoadDialog.dismiss(mContext);
                }
            });
        }
    }

    /**
     * Does the same pid scan as getCurProcessName, but any exception is caught and turned into
     * null.
     */
    private String getAppName(int pID) {
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List processes = am.getRunningAppProcesses();
            Iterator iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
                if (info.pid == pID) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Developer support is off, so the JS bundle comes from getJSBundleFile or getBundleAssetName,
     * both of which defer to the base class.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Nullable
        @Override
        protected String getBundleAssetName() {
            return super.getBundleAssetName();
        }

        @Nullable
        @Override
        protected String getJSBundleFile() {
            return super.getJSBundleFile();
        }

        @Override
        protected boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Fixed list of native packages exposed to JavaScript; AppReactPackage is this app's
            // own bridge module.
            return Arrays.<ReactPackage>asList(
                    new RNDeviceInfo(),
                    new MainReactPackage(),
                    new IntentLauncherPackage(),
                    new WebViewBridgePackage(),
                    new ImagePickerPackage(),
                    new AppReactPackage(),
                    new RNZipArchivePackage(),
                    new RNFSPackage(),
                    new RCTCameraPackage(),
                    new ReactNativeWheelPickerPackage(),
                    new RNFingerprintIdentifyPackage()
            );
        }
    };
    /**
     * Both fields are package-private. preferences is set in onCreate and handler only in
     * initgnet, and both are read by the gnet callbacks.
     */
    SharedPreferences preferences;
    Handler handler;

    private void loginGnet(final String userId, final String token) {
        UCCalendarClient.login(userId, token, new UCCalendarLoginCallback() {
            @Override
            public void onSuccess() {
                // All three values are staged on one editor and written together by commit, which
                // is synchronous, after the login flag is saved as true.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("id", userId);
                editor.putString("token", token);

                AppUtils.saveIsGnetLogin(true);
                String phone = AppUtils.getUser().getPhone();
                // The phone is passed to the SDK and stored only when it is non-empty; otherwise
                // any previously stored "phone" value stays.
                if (!TextUtils.isEmpty(phone)) {
                    UCCalendarClient.setPhoneNumber(phone);
                    editor.putString("phone", phone);
                }
                editor.commit();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(UCCalendarError err) {
                // The failure flag is written on the handler thread, unlike the success flag,
                // which is saved directly inside the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.saveIsGnetLogin(false);
                    }
                });
            }
        });
    }
}
