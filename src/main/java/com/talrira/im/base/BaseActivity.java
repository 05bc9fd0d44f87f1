package com.talrira.im.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrira.im.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the app's screens: a title bar (back text on the left, title, optional right button)
 * above the screen's own content, the status bar in the title-bar colour, and EventBus
 * registration while alive for screens that have {@code @Subscribe} methods.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private View headLayout;
    private Button btnLeft;
    private Button btnRight;
    private TextView headTitle;
    private ViewGroup contentLayout;
    private boolean statusBarColored = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        super.setContentView(R.layout.layout_base);
        headLayout = findViewById(R.id.layout_head);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        headTitle = (TextView) findViewById(R.id.text_title);
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (statusBarColored) {
            setStatusBarColor();
        }
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean hasSubscribers() {
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    /** Shows or hides the title bar. */
    public void supportActionBar(boolean show) {
        headLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Keeps the system status bar colour; call it before super.onCreate. */
    protected void notSetStatusBarColor() {
        statusBarColored = false;
    }

    public void setStatusBarColor() {
        setStatusBarColor(getResources().getColor(R.color.layout_top_background));
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void setHeadTitle(String title) {
        headTitle.setText(title);
    }

    /** The text of the back button on the left of the title bar. */
    public void setTitle(String title) {
        setTitle(title, true);
    }

    /** The back button's text, with or without the back arrow. */
    public void setTitle(String title, boolean showBackArrow) {
        btnLeft.setText(showBackArrow ? "< " + title : title);
    }

    public Button getBtn_right() {
        btnRight.setVisibility(View.VISIBLE);
        return btnRight;
    }
}
