/*
 * Base screen that fixes the order in which subclasses build their UI and supplies shared helpers.
 * onCreate removes the window title, stores the application context, then runs loadViewLayout,
 * findViewById, setListener and processLogic in that order before tinting the status bar, so
 * subclasses supply layout and wiring through those hooks. The top bar fields are looked up by
 * findViewById and again by setTopTitle, which shows only the parts asked for and makes the left
 * area close the screen. The remaining helpers cover dp/px conversion, the soft keyboard, Glide
 * image loading and RecyclerView dividers.
 */
package com.mivinia.call.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.RecycleViewDivider;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context appcontext;
    protected LinearLayout top_rl_left;
    protected TextView top_tv_left;
    protected ImageView top_iv_left;
    protected TextView top_tv_title;
    protected RelativeLayout top_view;
    protected TextView top_tv_right;
    protected ImageView top_iv_right;
    protected boolean hasMore = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature must be requested before super.onCreate and before any content is set,
        // or the window rejects the request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        appcontext = this.getApplication();
        initView();


    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The layout has to be set here first, since the lookups that follow search it.
        loadViewLayout();

        findViewById();

        setListener();

        // Tinting runs last, after the content view exists, because the KitKat path reads the
        // first child of the content frame; a subclass that calls notSetStatusBarColor in an
        // earlier hook skips it.
        processLogic();
        setStatusBarColor();
    }

    /**
     * 初始化控件
     */
    @CallSuper
    protected void findViewById() {
        // Any of these views missing from the layout leaves its field null; subclasses overriding
        // this must call super, as @CallSuper flags, to keep the fields filled.
        top_iv_left = (ImageView) this.findViewById(R.id.top_iv_left);
        top_tv_left = (TextView) this.findViewById(R.id.top_tv_left);
        top_rl_left = (LinearLayout) this.findViewById(R.id.top_rl_left);
        top_tv_title = (TextView) this.findViewById(R.id.top_tv_title);
        top_iv_right = (ImageView) this.findViewById(R.id.top_iv_right);
        top_tv_right = (TextView) this.findViewById(R.id.top_tv_right);
    }

    /**
     * 加载布局文件
     */
    protected abstract void loadViewLayout();


    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 处理逻辑
     */
    protected abstract void processLogic();


    protected void showToast(String msg) {
        ToastUtils.show(getApplicationContext(), msg);


    }


    /**
     * @param hasBack       是否有返回键
     * @param backtitle     返回键文字
     * @param title         中间文字
     * @param hasright      是否显示右图标
     * @param righttv_title 右侧是否有字
     */
    protected void setTopTitle(boolean hasBack, String backtitle, String title, boolean hasright, String righttv_title) {
        // Each part is shown only when requested, and the rest keep the visibility the layout gave
        // them; every view is looked up again before use, so this does not depend on the fields
        // filled by findViewById().
        if (hasBack) {
            top_iv_left = (ImageView) this.findViewById(R.id.top_iv_left);
            top_iv_left.setVisibility(View.VISIBLE);

        }
        if (!TextUtils.isEmpty(backtitle)) {
            top_tv_left = (TextView) this.findViewById(R.id.top_tv_left);
            top_tv_left.setText(backtitle);
            top_tv_left.setVisibility(View.VISIBLE);
        }
        // The left container becomes visible and clickable if either the icon or its text is
        // shown; tapping it finishes this activity.
        if (hasBack || !TextUtils.isEmpty(backtitle)) {
            top_rl_left = (LinearLayout) this.findViewById(R.id.top_rl_left);
            top_rl_left.setVisibility(View.VISIBLE);
            top_rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (!TextUtils.isEmpty(title)) {
            top_tv_title = (TextView) this.findViewById(R.id.top_tv_title);
            top_tv_title.setVisibility(View.VISIBLE);
            top_tv_title.setText(title);

        }
        // Only visibility is set on the right side; no click listener is attached here.
        if (hasright) {
            top_iv_right = (ImageView) findViewById(R.id.top_iv_right);
            top_iv_right.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(righttv_title)) {
            top_tv_right = (TextView) findViewById(R.id.top_tv_right);
            top_tv_right.setText(righttv_title);
            top_tv_right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input: density
        // 2.75 and 10dp gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    protected int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5,
        // truncated to 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSoftInput(final Activity activity) {
        // Posting defers the hide to a later pass of this thread's looper, so the caller must be
        // on a thread with a Looper; focus is read at that later time, and nothing happens if the
        // activity is null or no view has focus.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * Same deferred hide, keyed on v's window token; v is not null-checked, so it must be
     * non-null.
     */
    public void hideSoftInput(final View v) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    }


    /**
     * 显示系统键盘
     */
    public void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }


    public void displayImage(String url, ImageView imageView, int defult) {
        // defult serves both while loading and when loading fails, so a bad url still shows it;
        // binding Glide to the application context means the request does not follow this
        // activity's lifecycle.
        Glide.with(getApplicationContext()).load(url)
                .placeholder(defult)
                .error(defult)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    @Override
    public void onLowMemory() {
        // Requests a garbage collection before the framework handles the low-memory callback; the
        // runtime may ignore the request.
        Runtime.getRuntime().gc();
        super.onLowMemory();

    }

    protected void addHspiteLine(RecyclerView listview, int colorid) {
        // Adds a RecycleViewDivider with orientation HORIZONTAL, size argument 2 and the color
        // resolved from colorid; each call adds another decoration, so repeated calls stack
        // dividers.
        listview.addItemDecoration(new RecycleViewDivider(getApplication(), LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(colorid)));

    }

    protected void addHspiteLine(RecyclerView listview) {
        // The default divider color is R.color.spiteColor.
        addHspiteLine(listview, R.color.spiteColor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Defaults to true; once notSetStatusBarColor clears it, both setStatusBarColor variants do
     * nothing for this activity.
     */
    private boolean mSetStatusBarColor = true;

    /**
     * 设置沉浸式状态栏-根据不同版本设置不同颜色
     */
    protected void setStatusBarColor(int color) {
        if (mSetStatusBarColor) {
            // Lollipop and later color the real status bar directly, after clearing the
            // translucent flag that would otherwise overlay it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4到5.0
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View statusView = createStatusBarView(this, color);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.addView(statusView);
                setRootView(this);
            }
        }
    }


    /**
     * 设置是否需要沉浸式状态栏,默认需要,如果不需要沉浸式,请调用该方法
     */
    protected void notSetStatusBarColor() {
        mSetStatusBarColor = false;
    }

    /**
     * 设置沉浸式状态栏-默认色
     */
    protected void setStatusBarColor() {
        // Default tint is R.color.layout_top_background; this is the variant onCreate applies.
        int color = this.getResources().getColor(R.color.layout_top_background);
        this.setStatusBarColor(color);
    }

    private static void setRootView(Activity activity) {
        // Takes the first child of android.R.id.content, i.e. the subclass's inflated root, which
        // exists only once a layout is set.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        rootView.setFitsSystemWindows(true);
    }

    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    protected static int getStatusBarHeight(Activity acitivity) {
        // Reads the platform dimension named status_bar_height; if the system lacks it, the
        // identifier is 0 and getDimensionPixelOffset throws Resources.NotFoundException.
        int resourceId = acitivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return acitivity.getResources().getDimensionPixelOffset(resourceId);
    }
}
