/*
 * Splash screen that shows a startup image and then routes to the main screen or to login. The
 * isSkip flag lets doEnter run at most once, whichever comes first: the skip click, the fallback
 * timer, the timer started when the image is ready, or the image error callback. All timers share
 * one Handler. onDestroy sets isSkip and clears that Handler so no delayed entry fires after
 * teardown.
 */
package com.talrira.im.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talrira.feature.splash.SplashUtil;
import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.rong.manager.RongManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.view.CountDownProgressView;

public class LoadingActivity extends BaseActivity implements SplashUtil.OnUpdatedStartupImageList{
    public static final String TAG = "LoadingActivity";

    @BindView(R.id.imageView2)
    protected ImageView imageView;
    @BindView(R.id.button_skip)
    protected CountDownProgressView countDownProgressView;

    private Unbinder unbinder;

    private boolean isSkip = false;
    private final Handler handler = new Handler();

    /**
     * The skipMonitorLocktime extra is always set to true for launches through this method.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra("skipMonitorLocktime", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KitKat alone the status bar colour is skipped, and this must happen before
        // super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            notSetStatusBarColor();
        }
        super.onCreate(savedInstanceState);

        supportActionBar(false);
        setContentView(R.layout.activity_loading);
        unbinder = ButterKnife.bind(this);



        // The activity itself is passed here and implements the startup-image callbacks below.
        SplashUtil.updateStartupImageList(this, imageView);
        // Fallback entry in case no image callback decides first. With a show duration of 3000 ms
        // it fires after 8000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isSkip) {
                    doEnter();
                    isSkip = true;
                }
            }
        }, AppUtils.getAdvImgShowDuration()+5000);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSkip = true; // a startup-image answer that comes later enters no more
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /**
     * isSkip is set before doEnter, so timers that fire later do nothing.
     */
    public void onClickSkip(View view) {
        if (isSkip) return;
        isSkip = true;
        doEnter();
    }
    /**
     * Auto-login defaults to on. With it on and a stored login, the app optionally connects
     * RongCloud and opens MainActivity one second later. Otherwise it goes to login right away
     * with no transition animation.
     */
    private void doEnter(){
        if (PreferenceHelper.getBoolean("login_auto_login", true)
                && AppUtils.isLogged()) {
            if (!AppUtils.RONGCLOUDE_DISABLED()) {
                // RongCloud is initialised here only for a remote host. connect runs whenever
                // RongCloud is enabled.
                if (AppUtils.ishosturlremote()) {
                    MyApplication.getInstance().initRongCloud();
                }
                RongManager.INSTANCE.connect();
            }

            // This runs on the shared handler, so it is dropped if the activity is destroyed
            // within that second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.start(LoadingActivity.this, 1);
                    finish();
                }
            }, 1000);

        } else {
            LoginActivity.start(this);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStartupImageListSuccess(Bitmap bitmap) {
        LogUtils.e("DDD onStartupImageListSuccess bitmap:"+bitmap);

    }

    @Override
    public void OnStartupImageListComplete() {
        LogUtils.e("DDD OnStartupImageListComplete:");
        // The countdown appears only when the skip button is enabled and the view was bound.
        if(AppUtils.isAdvImgShowSkipButton()&&countDownProgressView!=null){
            countDownProgressView.setVisibility(View.VISIBLE);
            countDownProgressView.setProgressType(CountDownProgressView.ProgressType.COUNT);
            countDownProgressView.start();
        }
        // Measured from when the image is ready, not from onCreate. It competes with the fallback
        // timer, and isSkip decides which one enters.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isSkip) {
                    doEnter();
                    isSkip = true;
                }
            }
        }, AppUtils.getAdvImgShowDuration());
    }

    @Override
    public void OnStartupImageListError() {
        LogUtils.e("DDD OnStartupImageListError:");
        LogUtils.e("从服务器读取启动图失败");
        // A failed image load enters at once unless a skip or timer already did.
        if (!isSkip) {
            doEnter();
            isSkip = true;
        }

    }
}
