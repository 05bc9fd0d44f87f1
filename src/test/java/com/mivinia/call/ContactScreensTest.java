/*
 * Drives the address-book screens as a user would, against contacts synced from the test server.
 * Before each test the test user logs in through the login screen and initDB opens that user's
 * contacts; openHome then hosts AddressListFragment in a bare activity and waits for its first
 * sync. The helpers run the main looper 100 ms at a time, read a screen back as its visible texts
 * in order, tap or touch rows, follow the screen a tap starts and confirm dialogs. The tests check
 * what shows and also the database, the sync-time preference, toasts and the server's favourites.
 * The tall screen in @Config lets lists lay out all their rows, which row() relies on, and the two
 * static login helpers are shared with other test classes.
 */
package com.mivinia.call;

import static empserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.talrira.im.ui.rong.GroupListActivity;
import com.mivinia.call.activity.CollectionContactsActivity;
import com.mivinia.call.activity.FrequentContactsActivity;
import com.mivinia.call.activity.GroupActivity;
import com.mivinia.call.activity.SearchMenmberActivivity;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.bean.DataBean;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.fragment.AddressListFragment;
import com.mivinia.call.manager.ContactShortcutManager;
import com.mivinia.call.util.UserPreferenceUtil;

import empserver.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address-book screens of com.mivinia.call, driven as a user against a database filled by a sync from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ContactScreensTest {
    /**
     * JUnit rule around each test; setRange and favorites on its server change and read what the
     * server holds for a user.
     */
    @Rule
    public TestServer server = new TestServer();

    private final DaoUtils dao = DaoUtils.getInstance();
    /**
     * Set by openHome; homeView is the root view, from which header views and the list are found.
     */
    private AppCompatActivity home;
    private View homeView;

    @Before
    public void logIn() {
        logInAsZhangwei();
        // Clears contacts that a previous test selected, held by the singleton
        // SelectContactManager.
        SelectContactManager.INSTANCE.release();
    }

    /** Logs zhangwei in through the app's login screen (which stores the session), then opens his contacts database as the app does. */
    public static void logInAsZhangwei() {
        com.talrira.im.utils.AppUtils.init(); // the addresses follow emp.server
        com.talrira.im.utils.AppUtils.logout(); // no session kept in memory by a test run before
        Activity login = Robolectric.buildActivity(com.talrira.im.ui.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.talrira.im.R.id.user_name)).setText("zhangwei");
        ((EditText) login.findViewById(com.talrira.im.R.id.password)).setText("zw123456");
        login.findViewById(com.talrira.im.R.id.submit).performClick();
        // Each poll idles because the login completes through main-looper timers; the wait ends
        // once the login screen starts its next screen.
        await(() -> {
            idle(); // the login's timers
            return shadowOf(login).getNextStartedActivity() != null;
        });
        // The user id comes from the session the login just stored.
        CallBridgeManager.getInstance().initDB(RuntimeEnvironment.getApplication(), AppUtils.getUserId());
    }

    /** logInAsZhangwei, no contact chosen, then the address book's sync answer stored as the address-book screen stores it. */
    public static void logInAndSyncAsZhangwei() {
        logInAsZhangwei();
        SelectContactManager.INSTANCE.release();
        List<String> body = new ArrayList<>();
        // Only onSuccess is handled, so if the request fails nothing is added and the condition
        // below stays false.
        APIUtils.getInstance().userSync(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body.add(s);
            }
        });
        await(() -> !body.isEmpty());
        // The body is parsed into DataBean, and its members and departments are saved in that
        // order.
        DataBean.ResultBean result = JSONObject.parseObject(body.get(0), DataBean.class).getResult();
        DaoUtils.getInstance().saveUserList(result.getDeptMembers());
        DaoUtils.getInstance().saveDepartment(result.getDepts());
    }

    // ---- helpers: run the main looper, find and tap what shows ----

    private static void idle() {
        // Unlike a bare idle, this moves the clock 100 ms forward, so delayed tasks due within it
        // run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity another screen asked for, as Android's activity manager would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next recorded start, asserts it is for the expected class and builds it the
        // way open does.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The texts a view shows, in order. */
    private static String texts(View view) {
        // A view that is not VISIBLE gives nothing, children included. A non-empty TextView gives
        // its text and one space, and a group joins its children's texts, so a row showing A and B
        // reads "A B ".
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).length() == 0 ? "" : ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The row of a list whose texts contain text. */
    private static View row(RecyclerView list, String text) {
        // Idles first so pending adapter changes are laid out; only rows laid out at that moment
        // are searched, and the failure message lists what the list did show.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static void tap(View view) {
        // performClick is true only when a click listener ran, so a button with no action fails
        // here.
        assertTrue(view.performClick());
        idle();
    }

    /** A touch on a list row: a tap, or a press held for a second. */
    private static void touch(RecyclerView list, View row, boolean hold) {
        // A point 5 px inside the row's top-left corner, in the list's coordinates, which the
        // row's bounds already are. Both events share down time t.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second with the finger down passes the long-press timeout, so the UP ends a long
        // press; without it the pair is a tap.
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The address-book home with its first sync done. */
    private void openHome() {
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow creates the fragment's views at once so the next lines can find them; the
        // status bar being shown means the first sync started as the page opened.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AddressListFragment()).commitNow();
        homeView = home.findViewById(R.id.recyclerview).getRootView();
        assertTrue(homeView.findViewById(R.id.call_status_bar).isShown());
        awaitSync();
    }

    private static void awaitSync() {
        // The sync state is polled until it ends, then the looper runs so the screen shows the
        // result.
        await(() -> !AddressBookSyncManager.instance().isSyncing());
        idle();
    }

    private void syncButton() {
        tap(homeView.findViewById(R.id.top_iv_right));
    }

    // ---- the jobs ----

    @Test
    public void homeSyncsFullThenIncrementalThenFullOnRangeChangeAndShowsAFailure() throws Exception {
        // After the first full sync, 130 is stored as the sync time; later setting 110 makes the
        // next sync an incremental one.
        openHome();
        assertEquals(9, dao.getUserListByWord("1380001").size()); // 11 members, 2 of them with a private phone
        assertNull(dao.getUserById("u1012"));
        assertEquals("130", UserPreferenceUtil.getString("time"));
        String header = texts(homeView);
        // after the first sync the user's own department became a shortcut
        assertTrue(header, header.startsWith("通讯录 搜索 组织架构 群聊 收藏联系人 常用联系人 华北示范集团 "));

        // incremental: only what changed since version 110 comes (u1009 is in it, u1005 is not)
        rename("u1009", "旧名");
        // Both members are renamed locally first; after the incremental sync only the one sent as
        // changed gets its server name back.
        rename("u1005", "旧名2");
        UserPreferenceUtil.putString("time", "110");
        syncButton();
        // While syncing the status bar shows and the sync button is disabled; both are restored
        // when the sync ends.
        assertTrue(homeView.findViewById(R.id.call_status_bar).isShown());
        assertFalse(homeView.findViewById(R.id.top_iv_right).isEnabled());
        awaitSync();
        assertFalse(homeView.findViewById(R.id.call_status_bar).isShown());
        assertTrue(homeView.findViewById(R.id.top_iv_right).isEnabled());
        assertEquals("周杰", dao.getUserById("u1009").realmGet$displayName());
        assertEquals("旧名2", dao.getUserById("u1005").realmGet$displayName());

        // the user's range narrows to the finance department: the local copy is wiped and synced in full
        server.server.setRange("u1001", Collections.singletonList(13L));
        // With the range now only department 13, u1005 is gone after this sync and u1011 is
        // present.
        syncButton();
        awaitSync();
        assertNull(dao.getUserById("u1005"));
        assertEquals("徐明", dao.getUserById("u1011").realmGet$displayName());

        // a failed sync: the host shows its error, and the status bar goes away
        System.setProperty("emp.server", "http://127.0.0.1:1");
        // init re-reads emp.server, so the next request goes to the address just set, where
        // nothing answers.
        com.talrira.im.utils.AppUtils.init();
        syncButton();
        awaitSync();
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(homeView.findViewById(R.id.call_status_bar).isShown());
    }

    /** A pager marks the page visible while its view is detached (the header's views unbound), then attaches it. */
    @Test
    public void homeMarkedVisibleWhileItsViewIsGone() {
        openHome();
        // The fragment added at android.R.id.content is found again by that container id.
        android.support.v4.app.Fragment page = home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // Set while detached, when the fragment has no view; the title still shows once the
        // fragment is attached again.
        page.setUserVisibleHint(true);
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals("通讯录", texts(page.getView().findViewById(R.id.top_tv_title)).trim());
    }

    /**
     * Each header entry starts its own screen. Tapping the single shortcut passes departId 1.
     */
    @Test
    public void homeEntriesShortcutsRootDepartmentsAndRecentContacts() throws InterruptedException {
        openHome();
        tap(homeView.findViewById(R.id.search_key_layout));
        assertEquals(SearchMenmberActivivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(homeView.findViewById(R.id.group_chat));
        assertEquals(GroupListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(homeView.findViewById(R.id.phone_contact));
        assertEquals(CollectionContactsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(homeView.findViewById(R.id.frequent_contact));
        assertEquals(FrequentContactsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(homeView.findViewById(R.id.group));
        assertEquals(GroupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ViewGroup shortcuts = homeView.findViewById(R.id.shortcut_departments_view);
        assertEquals("华北示范集团 ", texts(shortcuts)); // the user's own department
        tap(shortcuts.getChildAt(0));
        assertEquals(1L, shadowOf(home).getNextStartedActivity().getLongExtra("departId", 0));

        // recent contacts: newest first; a tap opens the card, a long press offers to delete
        dao.saveHistoryUser(dao.getUserById("u1005"));
        Thread.sleep(5); // visits are ordered by their millisecond time
        dao.saveHistoryUser(dao.getUserById("u1011"));
        RecyclerView list = homeView.findViewById(R.id.recyclerview);
        // Three adapter items once both visits show; the count is polled since the list may update
        // after the saves return.
        await(() -> list.getAdapter().getItemCount() == 3);
        idle();
        assertTrue(texts(list), texts(list).indexOf("徐明") < texts(list).indexOf("陈静"));
        // A tap on a recent row opens the card with that member's id.
        touch(list, row(list, "陈静"), false);
        assertEquals("u1005", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
        // A held press followed by confirm deletes the row, and the count drops to 2.
        touch(list, row(list, "徐明"), true);
        confirm();
        await(() -> list.getAdapter().getItemCount() == 2);
        idle();
        assertFalse(texts(list).contains("徐明"));
    }

    /**
     * The top level lists its departments and then its members, each member row showing the name
     * twice and then the duty. Opening a department adds a crumb, the first crumb returns to the
     * top, and a member row opens the card with that member's id.
     */
    @Test
    public void organisationTreeDrillsDownGoesBackOpensACardAndTogglesAShortcut() {
        openHome();
        tap(homeView.findViewById(R.id.group));
        GroupActivity tree = follow(home, GroupActivity.class);
        RecyclerView list = tree.findViewById(R.id.recyclerview);
        ViewGroup crumbs = tree.findViewById(R.id.top_menu);
        assertEquals("综合办公室 信息技术部 财务部 张伟 张伟 总经理 ", texts(row(list, "综合办公室")) + texts(row(list, "信息技术部"))
                + texts(row(list, "财务部")) + texts(row(list, "张伟")));
        tap(row(list, "信息技术部"));
        assertEquals("华北示范集团 > 信息技术部 ", texts(crumbs));
        assertTrue(texts(list), texts(list).startsWith("软件开发组 运维保障组 刘洋 刘洋 "));
        tap(crumbs.getChildAt(0));
        assertEquals("华北示范集团 ", texts(crumbs));
        tap(row(list, "张伟"));
        assertEquals("u1001", shadowOf(tree).getNextStartedActivity().getStringExtra("id"));

        // the shortcut toggle on a department row; the home's strip follows
        tap(row(list, "财务部").findViewById(R.id.add_shortcut));
        // The row's button adds department 13 and a second tap removes it; the home's strip puts a
        // new shortcut first.
        assertTrue(ContactShortcutManager.getInstance().contains(13));
        assertTrue(texts(homeView.findViewById(R.id.shortcut_departments_view)).startsWith("财务部 "));
        tap(row(list, "财务部").findViewById(R.id.add_shortcut));
        assertFalse(ContactShortcutManager.getInstance().contains(13));
    }

    /** Types a query into a cleared field and waits until what the lists show contains expected. */
    private static String search(Activity screen, String query, String expected) {
        EditText field = screen.findViewById(R.id.edit_et);
        field.setText("");
        field.setText(query);
        String[] shown = new String[1];
        await(() -> {
            idle();
            shown[0] = (texts(screen.findViewById(R.id.recyclerview)) + "| " + texts(screen.findViewById(R.id.recyclerview2)))
                    .replace("发送短信 拨打电话 ", "");
            return shown[0].contains(expected);
        });
        return shown[0];
    }

    /**
     * True when the text is Spanned and some span covers the one character at start. For phone
     * 13800010005 and query 0010005 the match begins at index 4.
     */
    private static boolean highlighted(View row, int id, int start) {
        CharSequence text = ((TextView) row.findViewById(id)).getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(start, start + 1, Object.class).length > 0;
    }

    /** Text typed and cleared before its queries answer: their late results are not shown. */
    @Test
    public void searchDropsTheResultsOfTextNoLongerInTheBox() throws InterruptedException {
        openHome();
        tap(homeView.findViewById(R.id.search_key_layout));
        SearchMenmberActivivity screen = follow(home, SearchMenmberActivivity.class);
        EditText field = screen.findViewById(R.id.edit_et);
        StringBuilder shown = new StringBuilder();
        for (String query : new String[]{"王", "信息"}) {
            // Set, then cleared at once, so the query is still running when the box empties.
            field.setText(query);
            field.setText("");
            Thread.sleep(500); // the query threads end
            idle();
            shown.append(texts(screen.findViewById(R.id.recyclerview))).append("| ").append(texts(screen.findViewById(R.id.recyclerview2)));
        }
        // Each pass adds two empty lists joined as "| ", so both passes give "| | ".
        assertEquals("| | ", shown.toString());
    }

    @Test
    public void searchFindsMembersByNamePinyinInitialsAndPhoneAndDepartments() {
        openHome();
        tap(homeView.findViewById(R.id.search_key_layout));
        SearchMenmberActivivity screen = follow(home, SearchMenmberActivivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // A name character, full pinyin, initials and phone digits all find members, with the
        // matched characters highlighted; departments show in the second list.
        assertEquals("王芳 综合办公室 | ", search(screen, "王", "王芳"));
        assertTrue(highlighted(row(list, "王芳"), R.id.name, 0));
        assertEquals("张伟 华北示范集团 | ", search(screen, "zhangwei", "张伟"));
        assertEquals("张伟 华北示范集团 | ", search(screen, "zw", "张伟"));
        assertTrue(search(screen, "0010005", "陈静").startsWith("陈静 13800010005 "));
        assertTrue(highlighted(row(list, "陈静"), R.id.tel, 4));
        assertEquals("| 信息 信息技术部 ", search(screen, "信息", "信息技术部"));
        tap(row(screen.findViewById(R.id.recyclerview2), "信息技术部"));
        // The department row opens the tree at department 12.
        assertEquals(12L, shadowOf(screen).getNextStartedActivity().getLongExtra("departId", 0));

        search(screen, "陈", "陈静");
        tap(row(list, "陈静"));
        assertEquals("u1005", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
        // The row's SMS and call buttons start intents for the member's phone.
        tap(row(list, "陈静").findViewById(R.id.msg));
        assertEquals("smsto:13800010005", shadowOf(screen).getNextStartedActivity().getDataString());
        tap(row(list, "陈静").findViewById(R.id.phone));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800010005", dial.getAction() + " " + dial.getDataString());
        // The most recent history entry has a visit count of 2 by now.
        assertEquals(2, dao.getHistoryUser().get(0).realmGet$visitCount());
    }

    /**
     * The visit count stored on the member's user object.
     */
    private long visits(String userId) {
        return dao.getUserById(userId).realmGet$user().realmGet$visitCount();
    }

    @Test
    public void contactCardShowsTheMemberAndEachActionIsDoneAndRecorded() {
        openHome();
        UserDetailActivity.startById(home, "u1009");
        UserDetailActivity card = follow(home, UserDetailActivity.class);
        // The card loads its member after it opens, so the phone row's text is awaited.
        await(() -> texts(card.findViewById(R.id.phone_ll)).contains("13800010009"));
        String shown = texts(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("周杰 华北示范集团 性别 男 部门 信息技术部-运维保障组 职务 网络管理员 手机 13800010009 办公电话 邮箱 zhoujie@corp.example"));

        tap(card.findViewById(R.id.phone_ll));
        // The phone row opens a dialog offering a call and an SMS, and each starts its intent from
        // the card.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call_phone));
        assertEquals("tel:13800010009", shadowOf(card).getNextStartedActivity().getDataString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_send_msg));
        assertEquals("smsto:13800010009", shadowOf(card).getNextStartedActivity().getDataString());
        long visits = visits("u1009");
        // The message button starts the IM conversation through the application, with the member's
        // IM id as targetId.
        tap(card.findViewById(R.id.send_msg_ll));
        assertEquals("zhoujie", shadowOf(home.getApplication()).getNextStartedActivity().getData().getQueryParameter("targetId"));
        tap(card.findViewById(R.id.send_email_ll));
        Intent web = shadowOf(card).getNextStartedActivity();
        assertEquals("站内信", web.getStringExtra("title"));
        // The mail button opens the web view on the H5 base address, followed by the member's name
        // in percent-encoded form, both ids and the user's token.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(AppUtils.getBASE_H5_URL() + "?openType=personSend&empName=%E5%91%A8%E6%9D%B0&personId=u1009&uid=u1001&usertoken="));
        // The message and mail actions each add a visit, and the member moves to the top of the
        // history.
        assertEquals(visits + 2, visits("u1009"));
        assertEquals("u1009", dao.getHistoryUser().get(0).realmGet$id());

        // the favourite star, kept on the server
        tap(card.findViewById(R.id.top_iv_right));
        // The star adds the favourite on the server, the toast confirms it and the selected
        // drawable shows; a second tap removes it.
        await(() -> "添加收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singleton("u1009"), server.server.favorites("u1001"));
        assertEquals(R.drawable.collection_sel, shadowOf(((android.widget.ImageView) card.findViewById(R.id.top_iv_right)).getDrawable()).getCreatedFromResId());
        tap(card.findViewById(R.id.top_iv_right));
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.server.favorites("u1001").isEmpty());

        // opened by IM id, a favourite shows as one
        tap(card.findViewById(R.id.top_iv_right));
        await(() -> "添加收藏".equals(ShadowToast.getTextOfLatestToast()));
        // A card opened by IM id reads the favourite from the server too, so its star ends
        // selected.
        UserDetailActivity.startByImid(home, "zhoujie");
        UserDetailActivity byImid = follow(home, UserDetailActivity.class);
        android.widget.ImageView star = byImid.findViewById(R.id.top_iv_right);
        await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.collection_sel);
    }

    /** Select mode: a tap picks the member into the bottom bar, whose OK ends the screen. */
    private static void pickAndSubmit(Activity screen, String name, String imid) {
        tap(row(screen.findViewById(R.id.recyclerview), name));
        // The selection holds IM ids; after OK the screen finishes.
        assertEquals(Collections.singleton(imid), SelectContactManager.INSTANCE.getSelectedUsers());
        View bar = screen.findViewById(R.id.bottomSelectedWidget);
        assertTrue(texts(bar), texts(bar).contains("已选1人"));
        tap(bar.findViewById(R.id.btnOK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void favouritesListFromTheServerInNormalAndSelectMode() {
        openHome();
        for (String id : new String[]{"u1005", "u1011"}) {
            com.mivinia.call.api.APIUtils.getInstance().addbookFavorite(id, new com.mivinia.call.api.base.BaseModelCallback<
                    com.mivinia.call.api.AddbookQueryResponse>(com.mivinia.call.api.AddbookQueryResponse.class) { });
        }
        await(() -> server.server.favorites("u1001").size() == 2);
        tap(homeView.findViewById(R.id.phone_contact));
        CollectionContactsActivity favourites = follow(home, CollectionContactsActivity.class);
        RecyclerView list = favourites.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("陈静 软件工程师 软件开发组 ", texts(row(list, "陈静")));
        // In normal mode the selection bar is hidden and a tap opens the card.
        assertFalse(favourites.findViewById(R.id.bottomSelectedWidget).isShown());
        tap(row(list, "徐明"));
        assertEquals("u1011", shadowOf(favourites).getNextStartedActivity().getStringExtra("id"));

        // start with true opens the same screen in select mode.
        CollectionContactsActivity.start(home, true);
        CollectionContactsActivity select = follow(home, CollectionContactsActivity.class);
        await(() -> ((RecyclerView) select.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        pickAndSubmit(select, "陈静", "chenjing");
    }

    @Test
    public void frequentContactsByVisitsWithDeleteAndSelectMode() {
        openHome();
        // u1005 gets two visits and u1011 one, so u1005 is listed first.
        dao.saveHistoryUser(dao.getUserById("u1011"));
        dao.saveHistoryUser(dao.getUserById("u1005"));
        dao.saveHistoryUser(dao.getUserById("u1005"));
        tap(homeView.findViewById(R.id.frequent_contact));
        FrequentContactsActivity frequent = follow(home, FrequentContactsActivity.class);
        RecyclerView list = frequent.findViewById(R.id.recyclerview);
        assertEquals("常用联系人 陈静 软件开发组 徐明 会计核算组 ", texts(frequent.findViewById(R.id.top_tv_title)) + texts(list));
        touch(list, row(list, "徐明"), false);
        assertEquals("u1011", shadowOf(frequent).getNextStartedActivity().getStringExtra("id"));
        // A held press followed by confirm removes that member from the list.
        touch(list, row(list, "陈静"), true);
        confirm();
        assertEquals("徐明 会计核算组 ", texts(list));

        FrequentContactsActivity.start(home, true);
        pickAndSubmit(follow(home, FrequentContactsActivity.class), "徐明", "xuming");
    }

    /**
     * Changes the name and saves it back through saveUserList, the same call the sync uses.
     */
    private void rename(String userId, String name) {
        DepartmentMemberBean member = dao.getUserById(userId);
        member.realmSet$displayName(name);
        dao.saveUserList(Collections.singletonList(member));
    }
}
