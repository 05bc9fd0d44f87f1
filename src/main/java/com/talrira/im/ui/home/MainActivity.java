/*
 * Builds a three-page ViewPager with a hand-made tab bar below it. The page index, the TABS label
 * and the tabViews entry share one index, so the adapter, the click handlers and showTab must
 * agree on 0 = conversations, 1 = address book, 2 = 我. Every page change, from a swipe or a tab
 * tap, runs showTab, which sets the title, the action bar, the tab colours and the 群发 button. A
 * UserActiveUtil started in onCreate runs until onDestroy stops it. EventBus events close the
 * screen on exit, on logout, or when the account signs in elsewhere.
 */
package com.talrira.im.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.call.fragment.AddressListFragment;
import com.talrira.contactmasssend.ContactMassSendActivity;
import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.ui.rong.FontSizeManageActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.UserActiveUtil;

import io.rong.imkit.fragment.ConversationListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen after login: tabs 消息 (the IM conversation list), 通讯录 (the address book,
 * which syncs when it opens) and 我 (the user, font size, logout), opened on the tab given to
 * start (0 = 消息). It closes when the app exits, and goes back to login when the session ends
 * (logout, or this account signed in elsewhere).
 */
public class MainActivity extends BaseActivity {
    /**
     * Key for the starting page. onCreate turns out-of-range values into 0.
     */
    public static final String EXTRA_TAB = "tab";
    static final String[] TABS = {"消息", "通讯录", "我"};
    private ViewPager pager;
    private View tabBar;
    private final TextView[] tabViews = new TextView[TABS.length];
    private UserActiveUtil userActiveUtil;

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab);
        // A non-Activity context, such as a service, receiver or application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        // A limit of 2 keeps all three pages alive around any current page, so switching tabs does
        // not rebuild the conversation list or the address book.
        pager.setOffscreenPageLimit(TABS.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position yet. Any position other than 0 or 1 gets MineFragment.
                if (position == 0) return new ConversationListFragment();
                return position == 1 ? new AddressListFragment() : new MineFragment();
            }

            @Override
            public int getCount() {
                return TABS.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        LinearLayout bar = (LinearLayout) findViewById(R.id.main_tab_bar);
        tabBar = bar;
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            tabViews[i] = new TextView(this);
            tabViews[i].setText(TABS[i]);
            tabViews[i].setGravity(Gravity.CENTER);
            // This padding is in raw pixels, not scaled by density as MineFragment's padding is.
            tabViews[i].setPadding(0, 24, 0, 24);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps without the scroll animation. onPageSelected still runs showTab
                    // when the page actually changes.
                    pager.setCurrentItem(tab, false);
                }
            });
            // Width 0 with weight 1 gives each of the three tabs an equal share of the bar.
            bar.addView(tabViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
        // Example: an extra of 3 or -1 falls back to 0, the conversation list.
        tab = tab >= 0 && tab < TABS.length ? tab : 0;
        pager.setCurrentItem(tab, false);
        // setCurrentItem fires onPageSelected only when the page changes, and the pager already
        // starts on 0. For tab 0, nothing else would run showTab. For the other tabs, showTab
        // simply runs twice.
        showTab(tab);
        // presence: the UDP report (kicked when this account signs in elsewhere) and the active-user call
        userActiveUtil = new UserActiveUtil(this);
        userActiveUtil.startUdpIfNeed();
        userActiveUtil.preSend(1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the work onCreate started before the activity goes away.
        userActiveUtil.stop();
        super.onDestroy();
    }

    private void showTab(int tab) {
        setHeadTitle(TABS[tab]);
        // the address book draws its own title bar
        supportActionBar(tab != 1);
        for (int i = 0; i < tabViews.length; i++) {
            // The selected tab gets the theme colour and the others a fixed grey.
            tabViews[i].setTextColor(i == tab ? getResources().getColor(R.color.layout_top_background) : 0xFF666666);
        }
        Button right = getBtn_right();
        // 群发 appears only on the conversation tab, and only when AppUtils.useMassSendMessage
        // allows it. Each tab change sets a fresh click listener, replacing the previous one.
        right.setVisibility(tab == 0 && AppUtils.useMassSendMessage() ? View.VISIBLE : View.GONE);
        right.setText("群发");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactMassSendActivity.start(MainActivity.this);
            }
        });
    }

    /** 我: the signed-in user, the chat font size and logout. */
    public static class MineFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            // Converts 16 dp to pixels using the screen density, for example 48 px on a density-3
            // screen.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            page.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(getActivity());
            name.setTextSize(20);
            // The user is read once, when the view is built, so a changed name appears only after
            // the page is recreated.
            name.setText(AppUtils.getUser().getRealName());
            page.addView(name);
            TextView account = new TextView(getActivity());
            account.setText(AppUtils.getUser().getUserName());
            page.addView(account);
            TextView fontSize = new TextView(getActivity());
            fontSize.setText("字体大小");
            fontSize.setPadding(0, pad, 0, pad);
            fontSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), FontSizeManageActivity.class));
                }
            });
            page.addView(fontSize);
            Button logout = new Button(getActivity());
            logout.setText("退出登录");
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is cleared before LoginActivity opens. The host activity then
                    // finishes, so back cannot return to it.
                    AppUtils.logoutAndClear();
                    LoginActivity.start(getActivity());
                    getActivity().finish();
                }
            });
            page.addView(logout);
            return page;
        }
    }

    /** A chat opened with back_to_list returns to the conversation list, with the tab bar shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNcancelHiddenTabBar event) {
        // Jumping to page 0 fires onPageSelected, and so showTab, whenever another tab was open.
        tabBar.setVisibility(View.VISIBLE);
        pager.setCurrentItem(0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnExit event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNkickedOfflineByOtherClient event) {
        // Opens login and closes the main screen. No AppUtils logout call is made on this path.
        LoginActivity.start(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLogout event) {
        // With forceFirstLogin set, AppUtils.logout is skipped and LoginActivity receives the
        // flag. Otherwise the session is ended here first.
        if (!event.isForceFirstLogin()) {
            AppUtils.logout();
        }
        LoginActivity.start(this, event.isForceFirstLogin());
        finish();
    }
}
