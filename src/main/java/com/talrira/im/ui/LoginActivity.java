/*
 * Native login screen: it checks the typed name and password, calls the login API, saves the user
 * and tokens, then fetches a RongCloud token if needed. It then connects and goes to
 * gesture-password setup or the main screen. start sends the user to the React Native login screen
 * instead when that is configured. The remember-password and auto-login checkboxes are saved to
 * preferences, and LoadingActivity reads the same "login_auto_login" key. The gotoMain extra
 * decides whether MainActivity is opened after success.
 */
package com.talrira.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrira.im.R;
import com.talrira.im.RongTokenResponse;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.LoginResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.lock.SetGesturePwdActivity;
import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.ui.rong.manager.RongManager;
import com.talrira.im.utils.AnimUtils;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.RongServerUtil;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.utils.UserPreferenceHelper;
import com.talrira.im.view.LoadDialog;
import com.talrira.vpn.VPNManager;

import io.rong.imkit.RongIM;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    private EditText mNameView;
    private EditText mPasswordView;

    private CheckBox mRememberPwdView;
    private CheckBox mAutoLoginView;

    /**
     * Id of the saved user when the screen opened. It is compared with the new id so an account
     * switch can be handled after login.
     */
    private String mPreUserId;

    /**
     * When true, onCreate fills the fields with fixed demo values.
     */
    private boolean mIsMock = false;
    /**
     * Overwritten in onCreate from the intent extra, which defaults to true.
     */
    protected boolean gotoMain = true;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean forceFirstLogin) {
        start(context, forceFirstLogin, true);
    }

    /**
     * Only the React Native route passes forceFirstLogin. Both routes pass gotoMain.
     */
    public static void start(Context context, boolean forceFirstLogin, boolean gotoMain) {
        if (AppUtils.useReactNativeLogin()) {
            Intent intent = new Intent(context, RNLoginActivity.class);
            intent.putExtra("force_first_login", forceFirstLogin);
            intent.putExtra("gotoMain", gotoMain);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("gotoMain", gotoMain);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportActionBar(false);
        setContentView(R.layout.activity_login);
        gotoMain = getIntent().getBooleanExtra("gotoMain", true);

        initView();

        if (mIsMock) {
            mNameView.setText("demo_user");
            mPasswordView.setText("111111");
        }

        // The update check runs on every creation of this screen.
        AppUtils.checkAppUpdate(mContext);
    }



    private void initView() {
        mNameView = (EditText) findViewById(R.id.user_name);
        mPasswordView = (EditText) findViewById(R.id.password);
        mRememberPwdView = (CheckBox) findViewById(R.id.login_remember_pwd);
        mAutoLoginView = (CheckBox) findViewById(R.id.login_auto_login);

        mRememberPwdView.setChecked(PreferenceHelper.getBoolean("login_remember_pwd", true));
        mAutoLoginView.setChecked(PreferenceHelper.getBoolean("login_auto_login", true));

        // AppUtils.getUser() must return a non-null user here. Its stored name always fills the
        // name field.
        User user = AppUtils.getUser();
        mPreUserId = user.getUserId();
        mNameView.setText(user.getUserName());

        // The saved password is filled in only while remember-password is on.
        if (mRememberPwdView.isChecked()) {
            mPasswordView.setText(user.getPassword());
        }

        mRememberPwdView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.putBoolean("login_remember_pwd", isChecked);
            }
        });

        // Turning auto-login on also checks remember-password, whose own listener then saves that
        // too. Turning it off leaves remember-password unchanged.
        mAutoLoginView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRememberPwdView.setChecked(true);
                }
                PreferenceHelper.putBoolean("login_auto_login", isChecked);
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });



        setStatusBarColor();
    }

    private void requestLogin() {
        // Both values are trimmed, so an all-space password counts as empty and the trimmed
        // password is what gets saved.
        final String userName = mNameView.getText().toString().trim();
        final String password = mPasswordView.getText().toString().trim();

        // Empty input shows a toast and shakes the field three times, and no request is sent.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(R.string.login_name_empty);
            AnimUtils.startShakeAnimation(mNameView, 3);

        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.login_password_empty);
            AnimUtils.startShakeAnimation(mPasswordView, 3);

        } else {
            // Every exit from here must close this dialog: either error callback, an error
            // response, the reused-token path, or the delayed runnable in afterLogin.
            LoadDialog.show(mContext);

            //获取用户信息（包括token）
            APIUtils.getInstance().login(userName, password, new BaseModelCallback<LoginResponse>(LoginResponse.class) {

                @Override
                public void onSuccess(LoginResponse loginResponse, Call call, Response response) {
                    super.onSuccess(loginResponse, call, response);

                    // A true result stops the flow and only closes the dialog.
                    if (AppUtils.showApiSucceedErrorToast(loginResponse)) {
                        LoadDialog.dismiss(mContext);
                        return;
                    }

                    final LoginResponse.LoginData data = loginResponse.getData();

                    // another user's emoticons and sent mass messages are dropped
                    AppUtils.changedLoginUserEvent(mPreUserId, data.getUserInfo().getId());
                    //保存用户信息
                    AppUtils.saveCurrentUserInfo(data.getUserInfo());

                    // Combines server data with the typed name and password, and initView later
                    // reads this saved password to fill the field.
                    User user = new User();
                    user.setUserId(data.getUserInfo().getId());
                    user.setUserName(userName);
                    user.setRealName(data.getUserInfo().getName());
                    user.setPassword(password);
                    user.setEmpLivingPhoto(data.getUserInfo().getUserIcon());
                    user.setImid(data.getUserInfo().getImid());
                    user.setPhone(data.getUserInfo().getPhone());
                    AppUtils.saveUser(user);

                    // A local host uses RONG_NAV, with an image host chosen by the user's zone,
                    // and only if RONG_NAV is non-empty. A remote host takes both servers from
                    // RongServerUtil.
                    if (!AppUtils.RONGCLOUDE_DISABLED()) {
                        if (!AppUtils.ishosturlremote()) {
                            if (!TextUtils.isEmpty(AppUtils.RONG_NAV)) {
                                RongIM.setServerInfo(AppUtils.RONG_NAV,
                                        AppUtils.getRONG_IMAGE(data.getUserInfo().getZone()));
                            }
                        } else {
                            RongIM.setServerInfo(RongServerUtil.getNavHost(), RongServerUtil.getFileHost());
                        }
                    }

                    // A stored RongCloud token is reused only when it belongs to the same user id.
                    // Otherwise the did, uid and user token are saved again and a new RongCloud
                    // token is requested.
                    TokenInfo tokenInfo = AppUtils.getTokenInfo();
                    if (!TextUtils.isEmpty(tokenInfo.getRongToken())
                            && tokenInfo.getUid().equals(user.getUserId())) {
                        LoadDialog.dismiss(mContext);
                        afterLogin();

                    } else {
                        tokenInfo.setDid(loginResponse.getInfo().getDid());
                        tokenInfo.setUid(user.getUserId());
                        // Prefers the top-level user token and falls back to the one inside the
                        // user info when that is empty.
                        tokenInfo.setUserToken(!TextUtils.isEmpty(data.getUserToken()) ? data.getUserToken() : data.getUserInfo().getUsertoken());
                        AppUtils.saveTokenInfo(tokenInfo);

                        if (!AppUtils.RONGCLOUDE_DISABLED()) {
                            requestRongToken();
                        } else {
                            LoadDialog.dismiss(mContext);
                            afterLogin();
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    AppUtils.showApiErrorToast();
                    LoadDialog.dismiss(mContext);
                }
            });
        }
    }

    /**
     * On success it saves the RongCloud token into the stored TokenInfo and continues with
     * afterLogin, which closes the dialog. On failure the dialog closes and the user stays on this
     * screen.
     */
    private void requestRongToken() {
        LogUtils.d("");

        APIUtils.getInstance().getRongToken(null, new BaseModelCallback<RongTokenResponse>(RongTokenResponse.class) {

            @Override
            public void onSuccess(RongTokenResponse rongTokenResponse, Call call, Response response) {
                super.onSuccess(rongTokenResponse, call, response);

                if (AppUtils.showApiSucceedErrorToast(rongTokenResponse)) {
                    LoadDialog.dismiss(mContext);
                    return;
                }

                TokenInfo tokenInfo = AppUtils.getTokenInfo();
                tokenInfo.setRongToken(rongTokenResponse.getData().getToken());
                AppUtils.saveTokenInfo(tokenInfo);

                afterLogin();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                AppUtils.showApiErrorToast();
                LoadDialog.dismiss(mContext);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The VPN manager is notified on every resume.
        VPNManager.instance().onResume(this);
    }

    /**
     * Starts the RongCloud connection, then waits one second before closing the dialog and moving
     * on. A failed read of the gesture password counts as none set. If gesture passwords are in
     * use and none is stored, the user goes to the setup screen; otherwise to the main flow. This
     * activity finishes in both cases.
     */
    private void afterLogin() {
        RongManager.INSTANCE.connect();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                LoadDialog.dismiss(mContext);

                String gesture_pwd = null;
                try {
                    gesture_pwd = UserPreferenceHelper.getString("gesture_pwd", null);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("LoginActivity", e.getMessage(), e);
                }
                if (AppUtils.useGesturePassword() && TextUtils.isEmpty(gesture_pwd)) {
                    SetGesturePwdActivity.start(mContext);
                } else {
                    gotoMainActivity();
                }
                finish();
            }
        }, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Continues to the main flow when the React Native gesture setup reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNSetGesturePasswordSuccess event) {
        gotoMainActivity();
    }

    /**
     * The login event is always posted. MainActivity opens only when gotoMain is true, and the
     * screen finishes either way.
     */
    private void gotoMainActivity() {
        EventBus.getDefault().post(new EventManager.OnLoginSucceed());
        if (gotoMain) {
            MainActivity.start(mContext);
        }
        finish();
    }


    /**
     * 设置状态栏背景状态
     *
     * @param color 状态栏背景
     */
    @Override
    public void setStatusBarColor(int color) {
        // On Lollipop and later the colour is set directly after clearing translucency. On KitKat
        // the bar is made translucent and a coloured view is placed under it. Earlier versions are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusView = createStatusBarView(this, color);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.addView(statusView);
            // Lets the content leave room for the status bar instead of drawing under the added
            // view.
            setRootView(this);
        }
    }

    /**
     * 设置跟布局
     */
    private static void setRootView(Activity activity) {
        // Expects the content view's first child to exist and to be a ViewGroup.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        ((ViewGroup) parent.getChildAt(0)).setFitsSystemWindows(true);
    }

    /**
     * 创建状态栏
     */
    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        // The view's height matches the status bar, so it exactly covers the translucent bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 获取状态栏高度
     */
    protected static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the system dimen is not found, and looking up 0 then throws
        // Resources.NotFoundException.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelOffset(resourceId);
    }

    @Override
    public void setStatusBarColor() {
        // Uses the layout's top-bar colour so the status bar matches it.
        int color = getResources().getColor(R.color.layout_top_background);
        setStatusBarColor(color);
    }

}
