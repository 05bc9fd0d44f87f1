package com.talrira.im.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.UserActiveUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen after login: tabs 消息 (IM conversations), 通讯录 (contacts), 工作台 (apps) and
 * 我 (the user, with logout), opened on the tab given to start (0 = 消息). It closes when the app
 * exits, and goes back to login when the session ends (logout, or this account signed in
 * elsewhere).
 */
public class MainActivity extends BaseActivity {
    public static final String EXTRA_TAB = "tab";
    static final String[] TABS = {"消息", "通讯录", "工作台", "我"};
    private TextView content;
    private final TextView[] tabViews = new TextView[TABS.length];
    private int currentTab;
    private UserActiveUtil userActiveUtil;

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        content = new TextView(this);
        content.setGravity(Gravity.CENTER);
        page.addView(content);
        Button logout = new Button(this);
        logout.setId(android.R.id.button1);
        logout.setText("退出登录");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logoutAndClear();
                LoginActivity.start(MainActivity.this);
                finish();
            }
        });
        page.addView(logout);
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            tabViews[i] = new TextView(this);
            tabViews[i].setText(TABS[i]);
            tabViews[i].setGravity(Gravity.CENTER);
            tabViews[i].setPadding(0, 24, 0, 24);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
            bar.addView(tabViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        setContentView(root);
        int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
        showTab(tab >= 0 && tab < TABS.length ? tab : 0);
        // presence: the UDP report (kicked when this account signs in elsewhere) and the active-user call
        userActiveUtil = new UserActiveUtil(this);
        userActiveUtil.startUdpIfNeed();
        userActiveUtil.preSend(1000);
    }

    @Override
    protected void onDestroy() {
        userActiveUtil.stop();
        super.onDestroy();
    }

    void showTab(int tab) {
        currentTab = tab;
        setHeadTitle(TABS[tab]);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(i == tab ? getResources().getColor(com.talrira.im.R.color.layout_top_background) : 0xFF666666);
        }
        View logout = findViewById(android.R.id.button1);
        logout.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        switch (tab) {
            case 0:
                content.setText("暂无会话");
                break;
            case 1:
                content.setText("通讯录");
                break;
            case 2:
                content.setText("工作台");
                break;
            default:
                String name = AppUtils.getUser().getRealName();
                content.setText(name == null ? "" : name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnExit event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNkickedOfflineByOtherClient event) {
        LoginActivity.start(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLogout event) {
        if (!event.isForceFirstLogin()) {
            AppUtils.logout();
        }
        LoginActivity.start(this, event.isForceFirstLogin());
        finish();
    }
}
