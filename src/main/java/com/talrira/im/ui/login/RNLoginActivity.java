/*
 * Hosts a React Native login screen in a fragment and, when the RN side posts a login-success
 * event over EventBus, turns that result into locally saved user, token and gesture-password
 * state, then runs the post-login chain. The chain runs in order: an optional remote host lookup
 * (getfileSever), a Rong token request (requestRongToken), then afterLogin, whose one-second
 * delayed step calls next to open gesture-password setup or the main screen and finish the
 * activity. The static flag gotoMain is set from the intent in onCreate and read by the static
 * helpers. The activity also reacts to logout, kicked-offline and back events by leaving the
 * screen.
 */
package com.talrira.im.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jiguang.bridge.JiguangContext;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.talrira.im.GnetTokenResponse;
import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.RongTokenResponse;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.LoginResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.LoginResponseI3;
import com.talrira.im.api.i3.response.HosturlremoteResponse;
import com.talrira.im.api.model.UserInfo;
import com.talrira.im.base.ImmersiveBaseActivity;
import com.talrira.im.base.ReactFragment;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;
import com.talrira.im.rn.module.ReactToLocalManager;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.lock.SetGesturePwdActivity;
import com.talrira.im.ui.rong.manager.RongManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.MD5;
import com.talrira.im.utils.RongServerUtil;
import com.talrira.im.utils.UserPreferenceHelper;
import com.talrira.im.view.LoadDialog;
import com.gnet.calendarsdk.UCCalendarClient;
import com.gnet.calendarsdk.UCCalendarConfig;
import com.gnet.calendarsdk.UCCalendarError;
import com.gnet.calendarsdk.UCCalendarLoginCallback;
import com.mobile.device.manage.core.MDMService;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.util.UserPreferenceUtil;

import io.rong.imkit.RongIM;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RN实现的登录页面
 */
public class RNLoginActivity extends ImmersiveBaseActivity{

    public static final String TAG = "RNLoginActivity";

    private long mExitTime;

    /**
     * Static, so it outlives the instance: the value read from the last onCreate's "gotoMain"
     * extra (default true) decides, in gotoMainActivity, whether MainActivity is started or the
     * screen just closes back to its caller.
     */
    protected static boolean gotoMain = true;

    /**
     * Created in onCreate; onBackPressed offers the back key to it before cancelling the login.
     */
    private ReactFragment fragment;

    /**
     * Private "demo" preferences file, written only by loginGnet with the id, token and phone.
     */
    SharedPreferences preferences;
    /**
     * Created on the main thread in onCreate, so runnables posted by loginGnet's callbacks run
     * there.
     */
    Handler handler;

    /**
     * OnLoginSucceed is posted before the gotoMain check, so listeners hear of the login whether
     * or not MainActivity is opened; with gotoMain false the activity only finishes.
     */
    private static void gotoMainActivity(Activity activity, Context mContext) {
        EventBus.getDefault().post(new EventManager.OnLoginSucceed());
        if (gotoMain) {
            MainActivity.start(mContext);
        }
        activity.finish();
    }

    /**
     * MENU is consumed by returning true and never reaches super; every other key, whether or not
     * a React instance exists, falls through to super.onKeyUp.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean didShowDevOptions = false;

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            didShowDevOptions = true;
        }else if (getReactNativeHost().hasInstance()) {
        }

        if (didShowDevOptions) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The cast throws ClassCastException unless the Application implements ReactApplication.
     */
    public ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    /**
     * The RN fragment gets the back key first; only when it returns false is OnLoginCancled posted
     * and the activity finished.
     */
    public void onBackPressed() {

        boolean handled = fragment.onBackPressed();
        LogUtils.d("handled=" + handled);
        if (!handled) {
            EventBus.getDefault().post(new EventManager.OnLoginCancled());
            finish();
        }
    }

    /**
     * Persists the RN login result for the non-I3 API and starts the post-login chain; every
     * branch below ends in exactly one afterLogin call, which owns the navigation away from the
     * login screen. Jiguang alias and MDM setup run right after the chain starts, not after it
     * completes, since the network steps are asynchronous.
     */
    public static void onRNLoginSuccess(Activity activity, Context mContext, EventManager.OnRNLoginSuccess event){
        ReactToLocalManager.RNLoginSuccessResult loginResponse = event.getResult();
        Log.v(TAG, "OnRNLoginSuccess:" + loginResponse.getData().getUserInfo().getId());
        LoginResponse.LoginData data = loginResponse.getData();
        UserInfo dataUserInfo = data.getUserInfo();
        // The previous user's id is read here, before saveUser below replaces the saved user, so
        // the change event gets old and new ids.
        AppUtils.changedLoginUserEvent(com.talrira.im.utils.AppUtils.getUser().getUserId(),dataUserInfo.getId());
        AppUtils.saveCurrentUserInfo(dataUserInfo);
        User user = new User();
        user.setUserId(dataUserInfo.getId());
        user.setUserName(dataUserInfo.getUsername());
        user.setRealName(dataUserInfo.getName());
        user.setPassword(dataUserInfo.getPassword());
        user.setEmpLivingPhoto(dataUserInfo.getUserIcon());
        user.setImid(dataUserInfo.getImid());
        user.setQsid(dataUserInfo.getQsid());
        user.setPhone(dataUserInfo.getPhone());
        com.talrira.im.utils.AppUtils.saveUser(user);
        // Stored under "gesture_pwd" so afterLogin can read it back after the delay; a failed
        // write is only logged and the login continues, and next then treats the password as
        // missing.
        String gesturePassword = dataUserInfo.getGesturePassword();
        try {
            UserPreferenceHelper.putString("gesture_pwd", gesturePassword);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG,e.getMessage(),e);
        }
        // The call database is opened per user id, so it must follow the id from this login.
        CallBridgeManager.getInstance().initDB(activity, user.getUserId());

        //初始化server 根据userinfo
        if (!AppUtils.RONGCLOUDE_DISABLED()) {
            RongServerUtil.setServerInfo(data.getUserInfo().getZone());
        }
        TokenInfo tokenInfo = com.talrira.im.utils.AppUtils.getTokenInfo();
        tokenInfo.setDid(loginResponse.getInfo().getDid());
        tokenInfo.setUid(user.getUserId());
        // Fallback order: the top-level token wins; if it is null or empty the token inside the
        // user info is used instead, e.g. "" at the top level picks up userInfo's usertoken.
        String dataUserToken = data.getUserToken();
        if(TextUtils.isEmpty(dataUserToken)){
            dataUserToken = dataUserInfo.getUsertoken();
        }
        tokenInfo.setUserToken(dataUserToken);
        com.talrira.im.utils.AppUtils.saveTokenInfo(tokenInfo);
        // Three paths: remote host lookup then token, token directly, or with Rong disabled the
        // dialog is dismissed and afterLogin runs at once.
        if (!AppUtils.RONGCLOUDE_DISABLED()) {
            //融云顺序  1.获取初始化API  2.获取token 3.连接融云
            if (AppUtils.ishosturlremote()) {
                getfileSever(activity, mContext, new GetHostCallback() {
                    @Override
                    public void success() {
                        // Ends the previous Rong session before the new user's token is fetched
                        // and connected in afterLogin.
                        RongIM.getInstance().logout();
                        requestRongToken(activity, mContext);
                    }
                });
            } else {
                RongIM.getInstance().logout();
                requestRongToken(activity, mContext);
            }
        } else {
            LoadDialog.dismiss(mContext);
            afterLogin(activity, mContext);
        }

        if (AppUtils.useJiguang()) {
            //设置极光推送别名
            JiguangContext.setAlias(mContext, 0, MD5.encrypt(com.talrira.im.utils.AppUtils.getTokenInfo().getDid(), true));
            LogUtils.d(com.talrira.im.utils.AppUtils.getTokenInfo().getDid()+"========="+MD5.encrypt(com.talrira.im.utils.AppUtils.getTokenInfo().getDid()));
        }

        //mdm device manager
        if (AppUtils.useMdm()) {
            Log.println(Log.ASSERT, "mdm_did", String.valueOf(com.talrira.im.utils.AppUtils.getTokenInfo().getDid()));
            // MDM is initialised only with a non-null did; init failures are swallowed so they
            // cannot stop the login.
            if (com.talrira.im.utils.AppUtils.getTokenInfo().getDid() != null) {
                Log.println(Log.ASSERT, "mdm_did", com.talrira.im.utils.AppUtils.getTokenInfo().getDid());
                try {
                    MDMService.getInstance().init(mContext.getApplicationContext(), com.talrira.im.utils.AppUtils.getTokenInfo().getDid());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called by getfileSever only after the host lookup succeeded and Rong servers were saved.
     */
    interface GetHostCallback{
        void success();
    }

    /**
     * Looks up the remote server hosts. Unless the callback took over (its token request ends in
     * afterLogin), onAfter below calls afterLogin.
     */
    private static void getfileSever(Activity activity, Context mContext,GetHostCallback callback) {
        I3APIUtils.getInstance().gethosturlremote(new BaseModelCallbacki3<HosturlremoteResponse>(HosturlremoteResponse.class) {
            // Per-request flag, set before callback.success runs, so onAfter skips afterLogin when
            // the callback's token request will call it; without it afterLogin would run twice.
            private boolean handedOn;

            @Override
            public void onSuccess(HosturlremoteResponse hosturlremoteResponse, Call call, Response response) {
                super.onSuccess(hosturlremoteResponse, call, response);
                hosturlremoteResponse.getResult().getResult().getApiServer();
                // File and navigation servers are saved before initRongCloud so the Rong client
                // starts with them ahead of the token request.
                String fileserver = hosturlremoteResponse.getResult().getResult().getFileServer();
                String navserver = hosturlremoteResponse.getResult().getResult().getNaviServer();
                if (!AppUtils.RONGCLOUDE_DISABLED()) {
                    RongServerUtil.saveRongServer(navserver, fileserver);
                    MyApplication.getInstance().initRongCloud();

                    if(callback!=null){
                        handedOn = true;
                        callback.success();
                    }
                }


            }

            @Override
            public HosturlremoteResponse convertSuccess(Response response) throws Exception {
                return super.convertSuccess(response);
            }

            @Override
            protected boolean autoCache() {
                return super.autoCache();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(HosturlremoteResponse hosturlremoteResponse, Exception e) {
                super.onAfter(hosturlremoteResponse, e);
                // handedOn stays false on a lookup error, on a success while Rong is disabled, and
                // with a null callback.
                if (!handedOn) {
                    afterLogin(activity, mContext);
                }
            }
        });

    }

    /**
     * I3 variant of onRNLoginSuccess with the same save-and-connect chain. It differs in taking
     * the did from the result, saving a separate login user preferred from the additional block,
     * reading the gesture password from that user, and skipping the MDM step.
     */
    public static void onRNLoginSuccessI3(Activity activity, Context mContext, EventManager.OnRNLoginSuccessI3 event) {
        ReactToLocalManager.RNLoginSuccessResultI3 loginResponse = event.getResult();
        Log.v(TAG, "OnRNLoginSuccess:" + loginResponse.getResult().getUserInfo().getId());
        LoginResponseI3.LoginData data = loginResponse.getResult();
        UserInfo dataUserInfo = data.getUserInfo();
        AppUtils.changedLoginUserEvent(com.talrira.im.utils.AppUtils.getUser().getUserId(),dataUserInfo.getId());
        AppUtils.saveCurrentUserInfo(dataUserInfo);
        User user = new User();
        user.setUserId(dataUserInfo.getId());
        user.setUserName(dataUserInfo.getUsername());
        user.setRealName(dataUserInfo.getName());
        user.setPassword(dataUserInfo.getPassword());
        user.setEmpLivingPhoto(dataUserInfo.getUserIcon());
        user.setImid(dataUserInfo.getImid());
        user.setQsid(dataUserInfo.getQsid());
        user.setPhone(dataUserInfo.getPhone());
        com.talrira.im.utils.AppUtils.saveUser(user);

        UserInfo loginUserInfo;

        // Example: when additional.user is present, its gesture password is saved instead of the
        // one in the main user info; otherwise the main user info is used for both.
        if(data.getAdditional() != null && data.getAdditional().getUser()!= null){
            loginUserInfo = data.getAdditional().getUser();
        }else{
            loginUserInfo  = dataUserInfo;
        }
        AppUtils.saveLoginUser(loginUserInfo);
        String gesturePassword = loginUserInfo.getGesturePassword();
        try {
            UserPreferenceHelper.putString("gesture_pwd", gesturePassword);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG,e.getMessage(),e);
        }
        CallBridgeManager.getInstance().initDB(activity, user.getUserId());
        //初始化server 根据userinfo
        if (!AppUtils.RONGCLOUDE_DISABLED()) {
            RongServerUtil.setServerInfo(data.getUserInfo().getZone());
        }
        TokenInfo tokenInfo = com.talrira.im.utils.AppUtils.getTokenInfo();
        tokenInfo.setDid(loginResponse.getResult().getDid());
        tokenInfo.setUid(user.getUserId());
        // Same fallback as the non-I3 path, but the top-level getter here is getUsertoken.
        String dataUserToken = data.getUsertoken();
        if(TextUtils.isEmpty(dataUserToken)){
            dataUserToken = dataUserInfo.getUsertoken();
        }
        tokenInfo.setUserToken(dataUserToken);
        com.talrira.im.utils.AppUtils.saveTokenInfo(tokenInfo);
        if (!AppUtils.RONGCLOUDE_DISABLED()) {
            //融云顺序  1.获取初始化API  2.获取token 3.连接融云
            if (AppUtils.ishosturlremote()) {
                getfileSever(activity, mContext, new GetHostCallback() {
                    @Override
                    public void success() {
                        RongIM.getInstance().logout();
                        requestRongToken(activity, mContext);
                    }
                });
            } else {
                RongIM.getInstance().logout();
                requestRongToken(activity, mContext);
            }
        } else {
            LoadDialog.dismiss(mContext);
            afterLogin(activity, mContext);
        }

        if (AppUtils.useJiguang()) {
            //设置极光推送别名
            JiguangContext.setAlias(mContext, 0, MD5.encrypt(com.talrira.im.utils.AppUtils.getTokenInfo().getDid(), true));
            LogUtils.d(com.talrira.im.utils.AppUtils.getTokenInfo().getDid()+"========="+MD5.encrypt(com.talrira.im.utils.AppUtils.getTokenInfo().getDid()));
        }
    }

    /**
     * Clears the saved Rong token first, so a failed or rejected request leaves it null rather
     * than keeping the previous user's token.
     */
    private static void requestRongToken(Activity activity, Context mContext) {
        TokenInfo tokenInfo = com.talrira.im.utils.AppUtils.getTokenInfo();
        tokenInfo.setRongToken(null);
        com.talrira.im.utils.AppUtils.saveTokenInfo(tokenInfo);
        LogUtils.d("");
        APIUtils.getInstance()
                .getRongToken(null, new BaseModelCallback<RongTokenResponse>(RongTokenResponse.class) {
                    @Override
                    public void onSuccess(RongTokenResponse rongTokenResponse, Call call, Response response) {
                        super.onSuccess(rongTokenResponse, call, response);
                        // The token is stored only when showApiSucceedErrorToast returns false;
                        // when it returns true the token stays null from the earlier clear.
                        if (!com.talrira.im.utils.AppUtils.showApiSucceedErrorToast(rongTokenResponse)) {
                            TokenInfo tokenInfo = com.talrira.im.utils.AppUtils.getTokenInfo();
                            tokenInfo.setRongToken(rongTokenResponse.getData().getToken());
                            com.talrira.im.utils.AppUtils.saveTokenInfo(tokenInfo);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onAfter(RongTokenResponse rongTokenResponse, Exception e) {
                        super.onAfter(rongTokenResponse, e);
                        // afterLogin is called here rather than in onSuccess, so it does not wait
                        // on the token being stored; a rejected response still moves on with a
                        // null Rong token.
                        afterLogin(activity, mContext);
                    }

                });
    }

    /**
     * Connects Rong with the zone of the saved current user, which all three entry paths set, then
     * after 1000 ms dismisses the dialog and hands the stored gesture password to next. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    private static void afterLogin(Activity activity, Context mContext) {
        RongServerUtil.setServerInfo(com.talrira.im.utils.AppUtils.getCurrentUserInfo().getZone());
        RongManager.INSTANCE.connect();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadDialog.dismiss(mContext);
                String gesturePassword = null;
                try {
                    // Missing key or read failure leaves null, which next treats as no gesture
                    // password.
                    gesturePassword = UserPreferenceHelper.getString("gesture_pwd", null);
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e(TAG,e.getMessage(),e);
                }
                next(gesturePassword, mContext, activity);
            }
        }, 1000);
    }

    /**
     * Either branch ends with activity.finish(), so the login screen always closes;
     * gotoMainActivity also finishes it itself.
     */
    private static void next(String gesturePassword, Context mContext, Activity activity) {
        if (needToSetGesturePwd(gesturePassword))
            SetGesturePwdActivity.start(mContext);
        else
            gotoMainActivity(activity, mContext);
        activity.finish();
    }

    /**
     * True only when the password is null or empty and the user has not skipped setup: empty with
     * skip false gives true, empty with skip true gives false, any non-empty value gives false.
     */
    private static boolean needToSetGesturePwd(String gesturePassword) {
        boolean hasSkip = false;

        try{
            // A failed read counts as not skipped, which leans toward showing gesture setup.
            hasSkip = UserPreferenceUtil.getBoolean("skiped_set_gesture_password", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return TextUtils.isEmpty(gesturePassword)&&!hasSkip;
    }


    /**
     * Sets the static gotoMain before the fragment is added, creates the preferences and handler
     * used by loginGnet, and mounts the RN login fragment into the container.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rnlogin);
        gotoMain = getIntent().getBooleanExtra("gotoMain",true);
        supportActionBar(false);
        preferences = getSharedPreferences("demo", Context.MODE_PRIVATE);
        handler = new Handler();
        fragment = new RNLoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.rn_login_container, fragment).commit();
        AppUtils.checkAppUpdate(mContext);
        initStatusBarViews();
    }

    /**
     * Runs on the main thread and delegates to the static handler with this activity and the
     * base-class mContext.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLoginSuccess event){
        onRNLoginSuccess(this, mContext, event);
    }

    /**
     * Same as above for the I3 login result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLoginSuccessI3 event){
        onRNLoginSuccessI3(this, mContext, event);
    }

    ///***************REGION START : gnet****************.
    //云会议登录
    private void requestGnetToken() {
        // Does nothing unless Gnet is enabled; a success with a null body or result is ignored,
        // and only an error dismisses the loading dialog.
        if (AppUtils.useGnet()) {
            APIUtils.getInstance()
                    .getGnetToken(null, new BaseModelCallbacki3<GnetTokenResponse>(GnetTokenResponse.class) {
                        @Override
                        public void onSuccess(GnetTokenResponse gnetTokenResponse, Call call, Response response) {
                            super.onSuccess(gnetTokenResponse, call, response);
                            if (gnetTokenResponse != null && gnetTokenResponse.getResult() != null) {
                                loginGnet(gnetTokenResponse.getResult().getUserId(), gnetTokenResponse.getResult().getToken());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            LoadDialog.dismiss(mContext);
                        }

                    });
        }

    }

    private void loginGnet(final String userId, final String token) {
        // On success the id, token and phone go into the "demo" preferences in a single commit,
        // and the Gnet login flag is set to true.
        UCCalendarClient.login(userId, token, new UCCalendarLoginCallback() {
            @Override
            public void onSuccess() {
                //用户账号、userToken
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("id", userId);
                editor.putString("token", token);
                AppUtils.saveIsGnetLogin(true);
                String phone = AppUtils.getUser().getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    UCCalendarConfig config = com.gnet.calendarsdk.common.MyApplication.getInstance().getCalendarConfig();
                    // The phone is pushed to the calendar config and saved to preferences only
                    // when the user has a phone and the config exists.
                    if (config != null) {
                        config.setPhoneNumber(phone);
                        editor.putString("phone", phone);
                    }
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
                // The failure path runs on the main thread through the handler, so the flag is
                // reset and the toast is shown there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.saveIsGnetLogin(false);
                        Toast.makeText(RNLoginActivity.this, "login fail", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    ///***************REGION END****************.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNkickedOfflineByOtherClient event) {
        LogUtils.i(TAG, "EventManager.OnRNkickedOfflineByOtherClient");
        // Being kicked offline sends the user to the classic LoginActivity and closes this screen.
        LoginActivity.start(mContext);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLogout event) {
        // The call database is closed on every logout, before any branch below.
        CallBridgeManager.getInstance().disposeDB();
        // A forced first login skips AppUtils.logout and passes the flag on to LoginActivity
        // instead.
        if( !event.isForceFirstLogin() ){
            AppUtils.logout();
        }
        // For this build variant, logout closes the activity and ends the whole process instead of
        // returning to a login screen.
        if(AppUtils.isBeijingjiaoguan()){
            finish();
            System.exit(0);
        }else{
            LoginActivity.start(mContext, event.isForceFirstLogin());
            finish();
        }
    }

    ///***************REGION: immer****************.
    @Override
    protected boolean needImmersive() {
        return true;
    }
}
