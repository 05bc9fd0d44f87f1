package com.talrira.im.ui.home;

import static empserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactApplication;
import com.mivinia.call.AddressBookSyncManager;
import com.mivinia.call.R;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.talrira.contactmasssend.ContactMassSendActivity;
import com.talrira.im.rn.module.ReactToLocalManager;
import com.talrira.im.ui.LoadingActivity;
import com.talrira.im.ui.lock.GestureLockView;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.ui.lock.SetGesturePwdActivity;
import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.FontSizeManageActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.PreferenceHelper;

import empserver.TestServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen after the login of the README's start: its tabs, the gesture lock and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestServer server = new TestServer();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void loggedOut() {
        AppUtils.init(); // the addresses follow emp.server
        AppUtils.logoutAndClear();
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    // ---- helpers: start what the app asks for, log in through the RN login, read the screen ----

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Activity open(Intent intent) throws Exception {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(c);
        idle(100);
        return c.get();
    }

    /** Starts the activity the app asked for last, as Android's activity manager would. */
    private Activity follow(Class<?> expected) throws Exception {
        Intent next = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) next = i;
        Activity started = open(next);
        assertEquals(expected, started.getClass());
        return started;
    }

    /** The RN login form's answer for this account handed to the app, as the form does; then the screen it goes to. */
    private Activity logIn(String account, String password, Class<?> next) throws Exception {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), RNLoginActivity.class));
        JSONObject data = server.login(account, password);
        JSONObject answer = new JSONObject().fluentPut("info", new JSONObject().fluentPut("did", data.get("did"))).fluentPut("data", data);
        ((ReactApplication) login.getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(ReactToLocalManager.class).loginSuccess(JSON.toJSONString(answer));
        await(() -> {
            idle(100);
            return login.isFinishing();
        });
        return follow(next);
    }

    /** zhangwei (who has no gesture password) logs in, skips setting one and gets his home, its address book synced. */
    private Activity zhangweiHome() throws Exception {
        tapText(logIn("zhangwei", "zw123456", SetGesturePwdActivity.class), "跳过");
        Activity home = follow(MainActivity.class);
        awaitSync();
        return home;
    }

    private static void awaitSync() {
        await(() -> !AddressBookSyncManager.instance().isSyncing());
        long posted = System.currentTimeMillis() + 200; // the sync's end reaches the main thread just after the flag clears
        await(() -> System.currentTimeMillis() > posted);
        idle(100);
    }

    private static String texts(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).length() == 0 ? "" : ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void tapText(Activity activity, String text) {
        assertTrue(find(activity.getWindow().getDecorView(), text).performClick());
        idle(100);
    }

    /** The last view showing text (the tab bar comes after the pages). */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger drawn through the grid's points, given as digits 1-9 row by row. */
    private static void draw(Activity gestureScreen, String points) {
        View grid = first(gestureScreen.getWindow().getDecorView(), GestureLockView.class);
        float cell = grid.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length(); i++) {
            int p = points.charAt(i) - '1';
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(100);
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    // ---- the jobs ----

    @Test
    public void loginOpensTheHomeAndTheAddressBookShowsItsEntriesOnEveryStart() throws Exception {
        Activity gesture = logIn("zhangwei", "zw123456", SetGesturePwdActivity.class); // he has no gesture password
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(RNLoginActivity.TAG)) { // the login's answer is logged without its token
            assertFalse(log.msg, log.msg.contains(AppUtils.getTokenInfo().getUserToken()));
        }
        // the login screen offered the update (3.7.0 is out): "更新" opens the file the server serves
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        try (Response apk = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, apk.code());
        }
        tapText(gesture, "跳过");
        Activity home = follow(MainActivity.class);
        assertTrue(screen(home), screen(home).startsWith("消息 群发 "));
        awaitSync(); // the address book, next to the messages, synced
        tapText(home, "通讯录");
        assertTrue(screen(home), screen(home).contains("组织架构 群聊 收藏联系人 常用联系人 华北示范集团 "));

        // the app starts again: the splash opens the home on the address book, with its shortcut
        // (saved by the first sync only, as the next syncs save none) and IM connected again
        RongIM.getInstance().disconnect();
        open(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        idle(8000);
        Activity again = follow(MainActivity.class);
        awaitSync();
        await(() -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        assertTrue(screen(again), screen(again).startsWith("通讯录 搜索 组织架构 群聊 收藏联系人 常用联系人 华北示范集团 "));
    }

    @Test
    public void aChatShowsInTheMessagesAndLogoutLeavesNoneOfItToTheNextUser() throws Exception {
        Activity home = zhangweiHome();
        tapText(home, "群发");
        follow(ContactMassSendActivity.class);
        follow(ChooseContactActivity.class); // the mass send asks for its recipients first
        tapText(home, "通讯录");
        UserDetailActivity.startById(home, "u1003"); // a colleague tapped in the address book
        assertTrue(follow(UserDetailActivity.class).findViewById(R.id.send_msg_ll).performClick()); // 发消息
        Activity chat = follow(ConversationActivity.class);
        first(chat.getWindow().getDecorView(), EditText.class).setText("明天开会");
        tapText(chat, "发送");
        chat.finish();
        idle(100);
        assertTrue(screen(home), screen(home).startsWith("消息 群发 李娜 明天开会 "));

        tapText(home, "我");
        assertTrue(screen(home), screen(home).contains("张伟 zhangwei 字体大小 退出登录"));
        tapText(home, "字体大小");
        follow(FontSizeManageActivity.class);
        tapText(home, "退出登录");
        assertFalse(AppUtils.isLogged());
        assertTrue(home.isFinishing());
        follow(RNLoginActivity.class);

        Activity other = logIn("wangfang", "wf123456", MainActivity.class); // her gesture is set: straight home
        awaitSync();
        assertFalse(screen(other), screen(other).contains("李娜") || screen(other).contains("张伟"));
        tapText(other, "通讯录");
        assertTrue(screen(other), screen(other).contains("常用联系人 华北示范集团 综合办公室 王芳 wangfang "));
    }

    @Test
    public void replacedSessionIsLoggedOutToLogin() throws Exception {
        Activity home = zhangweiHome();
        server.login("zhangwei", "zw123456"); // the same account signs in on another device: UDP 1444
        await(() -> {
            idle(100);
            return home.isFinishing();
        });
        assertFalse(AppUtils.isLogged());
        follow(RNLoginActivity.class);
        logIn("zhangwei", "zw123456", MainActivity.class); // he skipped setting a gesture: not asked again
        awaitSync();
    }

    @Test
    public void setGestureIsAskedAfterLockDurationAndAWrongOneIsRefused() throws Exception {
        logIn("wangfang", "wf123456", MainActivity.class);
        awaitSync();
        ActivityController<?> controller = opened.get(opened.size() - 1);
        controller.pause().stop();
        // away longer than LOCK_DURATION (300 s): the time the app went away is moved back
        PreferenceHelper.putLong(LockManager.KEY_PAUSE_TIME, System.currentTimeMillis() - 301_000);
        controller.restart().resume();
        Activity lock = follow(SetGesturePwdActivity.class);
        draw(lock, "1478");
        assertEquals("手势密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        draw(lock, "14789");
        assertTrue(lock.isFinishing());
    }
}
