/*
 * Drives the contact-picker screens under Robolectric the way a user would. Each test logs in,
 * lets the address-list fragment sync contacts from the TestServer rule, then starts a picker
 * through its static start method and opens whichever activity the app asked for. It types into
 * search boxes and taps rows found by their visible text. It then checks the chat the app opened,
 * the group members the server holds, the messages RongIM stored and the selection events posted
 * on EventBus. Every activity built here goes into started, so close can tear down the ones still
 * alive.
 */
package com.mivinia.call.choosecontact;

import static empserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinia.call.AddressBookSyncManager;
import com.mivinia.call.ContactScreensTest;
import com.mivinia.call.R;
import com.mivinia.call.SelectContactManager;
import com.mivinia.call.activity.AddGroupActivity;
import com.mivinia.call.activity.SearchMemberSelectActivity;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.event.CallEventManager;
import com.mivinia.call.fragment.AddressListFragment;
import com.mivinia.call.widget.HorizontalListView;

import empserver.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The contact pickers, driven as a user, over the contacts a sync from the server stand-in stored. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickersTest {
    /**
     * Tests read server.server.group(id).get("members") to check which user ids a created group
     * ended up with.
     */
    @Rule
    public TestServer server = new TestServer();

    private Application app;
    /**
     * Holds every controller start built, including the bare host of the address-list fragment, so
     * close can end the lifecycles the tests left running.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Filled only by on, so the org-tree test can compare the whole list of posted selections as
     * one string.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void logInAndSync() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Logging in comes before the fragment is attached, so the sync it triggers runs for that
        // user.
        ContactScreensTest.logInAsZhangwei();
        SelectContactManager.INSTANCE.release();
        // the address book's own sync, as its screen runs it
        start(AppCompatActivity.class, null).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AddressListFragment()).commitNow();
        // The pickers list only the contacts the sync stored, so every test waits here until the
        // sync has finished.
        await(() -> !AddressBookSyncManager.instance().isSyncing());
        // Registered after the sync, so events only collects what the test's own actions post.
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        // The default EventBus outlives this test instance, so it is unregistered before the next
        // test registers a fresh one.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : started) {
            // Controllers whose activity is already destroyed are skipped, so each lifecycle is
            // ended once.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @Subscribe
    public void on(CallEventManager.OnRNAddressBookSelectResult2 e) {
        List<String> names = new ArrayList<>();
        // Sorting makes the string independent of pick order; two picks give "users [a, b]"
        // whichever was tapped first.
        for (DepartmentMemberBean user : e.users) names.add(user.realmGet$displayName());
        Collections.sort(names);
        events.add("users " + names);
    }

    /** Plays the activity manager: starts the activity the app asked for last. */
    private <T extends Activity> T open(Class<T> type) {
        // Takes the start request out of Robolectric's record, so a later open or openedChat sees
        // the following one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        // Fails the test when the app started a different screen than the one the step expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        // setup runs create, start, resume and makes the view visible before the activity is
        // handed back.
        return controller.setup().get();
    }

    private static void idle() {
        // Runs the tasks that clicks and text watchers posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows text, once it shows. */
    private static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // A one-slot array lets the polling lambda hand its match back out.
        View[] found = new View[1];
        await(() -> {
            // RecyclerView binds rows only when laid out, so each poll measures and lays out a
            // 1080×6000 area to bind many rows at once.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matching is a substring test on the row's joined texts, and the last matching
                // child wins, so an empty text selects the last row.
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String texts(View view) {
        // Hidden views add nothing, so a row matches only on text a user could see.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView adds its text plus "|", so a row showing a name and a department reads
        // "name|department|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void tap(View view) {
        // performClick runs the listener at once, and idle then drains whatever that listener
        // posted.
        view.performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Types a word into the chooser's search box and taps the member it finds. */
    public static void pick(Activity chooser, String word, String name) {
        type(chooser, R.id.search_keyword, word);
        // The search list is polled until the member shows, because the results arrive after the
        // text change.
        tap(row(chooser, R.id.search_recyclerview, name));
    }

    public static void confirm(Activity activity) {
        // The right-hand title-bar text is the confirm action in every picker.
        tap(activity.findViewById(R.id.top_tv_right));
    }

    /** The chat the app opened last: "group <id> <title>" for RongIM's conversation link. */
    private String openedChat() {
        // The chat starts only after the send or group creation completes, so this waits; peeking
        // leaves the intent for the next line to take.
        await(() -> shadowOf(app).peekNextStartedActivity() != null); // after the IM server took the message
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no chat opened", intent);
        Uri uri = intent.getData();
        // Joins the path's last segment with the target and title, for example "private wuting
        // 吴婷".
        return uri.getLastPathSegment() + " " + uri.getQueryParameter("targetId") + " " + uri.getQueryParameter("title");
    }

    @Test
    public void chooserCreatesGroupAddsMembersOrOpensPrivateChat() {
        // two people: a group through the IM-id join API
        ChooseContactActivity.startCreateGroup(app, new String[]{""});
        // The request made by startCreateGroup is what open starts here.
        ChooseContactActivity chooser = open(ChooseContactActivity.class);
        assertEquals("通讯录", ((TextView) chooser.findViewById(R.id.top_tv_title)).getText().toString());
        pick(chooser, "陈", "陈静");
        pick(chooser, "杨", "杨帆");
        confirm(chooser);
        await(chooser::isFinishing);
        // Splits into the conversation type, the group id and the title.
        String[] chat = openedChat().split(" ");
        assertEquals("group", chat[0]);
        // The title joins the logged-in user and both picks with "、".
        assertEquals("张伟、陈静、杨帆", chat[2]);
        // The server's member list puts the logged-in user's id first, then the two picks.
        assertEquals(Arrays.asList("u1001", "u1005", "u1006"), server.server.group(chat[1]).get("members"));

        // members added to that group; the present members are greyed out
        ChooseContactActivity.startCreateGroup(app, new String[]{"chenjing", "yangfan"}, chat[1]);
        chooser = open(ChooseContactActivity.class);
        type(chooser, R.id.search_keyword, "陈");
        tap(row(chooser, R.id.search_recyclerview, "陈静"));
        // Tapping a present member selects nothing.
        assertTrue(SelectContactManager.INSTANCE.getSelectedUsers().isEmpty());
        pick(chooser, "黄", "黄敏");
        confirm(chooser);
        await(chooser::isFinishing);
        // The same group reopens with its title unchanged.
        assertEquals("group " + chat[1] + " 张伟、陈静、杨帆", openedChat());
        // Only the newly picked member is appended to the server's list.
        assertEquals(Arrays.asList("u1001", "u1005", "u1006", "u1008"), server.server.group(chat[1]).get("members"));

        // one person: a private chat, no group
        ChooseContactActivity.startCreateGroup(app, null);
        chooser = open(ChooseContactActivity.class);
        pick(chooser, "吴", "吴婷");
        confirm(chooser);
        // With a single pick the chooser opens a private chat instead of creating a group.
        assertEquals("private wuting 吴婷", openedChat());
    }

    @Test
    public void chooserForwardsAMessage() {
        Uri picture = Uri.parse("file:///sdcard/a.png");
        Message message = Message.obtain("wangfang", Conversation.ConversationType.PRIVATE, ImageMessage.obtain(picture, picture, false));
        ChooseContactActivity.startForwardMessage(app, message);
        ChooseContactActivity chooser = open(ChooseContactActivity.class);
        pick(chooser, "李", "李娜");
        confirm(chooser);
        // RongIM holds exactly one forwarded message in the picked person's private conversation.
        assertEquals(1, RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").size());
        assertEquals("private lina 李娜", openedChat());

        // a shared picture to two people: uploaded, the sharer's callback told once, no chat opened
        List<Message> told = new ArrayList<>();
        // A new message wraps the same image content under the sender "Share".
        message = Message.obtain("Share", Conversation.ConversationType.PRIVATE, message.getContent());
        ChooseContactActivity.startForwardMessage(app, message, false, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message m) { }
            public void onSuccess(Message m) { told.add(m); }
            public void onError(Message m, RongIMClient.ErrorCode e) { }
        });
        chooser = open(ChooseContactActivity.class);
        pick(chooser, "周", "周杰");
        pick(chooser, "赵", "赵磊");
        confirm(chooser);
        // Two recipients, yet the callback is expected once; the wait lasts until it is told.
        await(() -> told.size() == 1);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "zhoujie").size());
        assertEquals(1, RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "zhaolei").size());
        // No start request is left, so this path opened no chat.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void orgTreePickerSelectsWithSearchAndBottomBar() {
        ChooseContactActivity.startSelectUsers(app, null);
        ChooseContactActivity chooser = open(ChooseContactActivity.class);
        // Waiting for the root row makes sure the list has loaded before the org-tree entry is
        // tapped.
        row(chooser, R.id.recyclerview, "组织架构");
        tap(chooser.findViewById(R.id.group));
        ChooseGroupActivity tree = open(ChooseGroupActivity.class);
        TextView count = tree.findViewById(R.id.tvSelectedNUM);
        HorizontalListView path = tree.findViewById(R.id.top_menu);
        assertEquals(View.VISIBLE, tree.findViewById(R.id.bottomSelectedWidget).getVisibility());
        row(tree, R.id.recyclerview, "张伟");
        tap(row(tree, R.id.recyclerview, "信息技术部"));
        // Entering a department adds a breadcrumb, giving two entries: the root and the
        // department.
        assertEquals(2, path.getAdapter().getCount());
        tap(row(tree, R.id.recyclerview, "刘洋"));
        assertEquals("已选1人", count.getText().toString());
        // ticking a department takes its whole subtree
        tap(row(tree, R.id.recyclerview, "软件开发组").findViewById(R.id.check));
        // The subtree's members are added after the tap, so the count is polled; it goes from 1 to
        // 4, three more people.
        await(() -> "已选4人".equals(count.getText().toString()));
        type(tree, R.id.search_keyword, "黄");
        // The breadcrumb bar hides while a search is shown.
        assertEquals(View.GONE, path.getVisibility());
        tap(row(tree, R.id.recyclerview, "黄敏"));
        assertEquals("已选5人", count.getText().toString());
        // a tap on a picked person in the bottom bar takes them out again
        tap(row(tree, R.id.mRvSelectedMember, "刘洋"));
        assertEquals("已选4人", count.getText().toString());
        // Clearing the search brings the tree back, and the next line waits for one of its rows.
        type(tree, R.id.search_keyword, "");
        row(tree, R.id.recyclerview, "运维保障组");
        tap(tree.findViewById(R.id.btnOK));
        assertTrue(tree.isFinishing());
        assertTrue(chooser.isFinishing());
        // The removed member is absent, and the four remaining names come in a single sorted
        // event.
        assertEquals("[users [杨帆, 赵磊, 陈静, 黄敏]]", events.toString());
    }

    /** The older picker's list changes only on the main thread, and a search overtaken by the next word is dropped. */
    @Test
    public void olderPickerListChangesWhenShownAndKeepsTheLastSearchOnly() throws InterruptedException {
        AddGroupActivity.start(app);
        AddGroupActivity picker = open(AddGroupActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Clicked without idle, so the department's query result stays posted and unapplied.
        row(picker, R.id.recyclerview, "华北示范集团").performClick();
        Thread.sleep(500); // the department's query ends
        // The query finished in the background, but the list still shows one item, the root.
        assertEquals(1, list.getAdapter().getItemCount()); // still the root the list shows
        row(picker, R.id.recyclerview, "综合办公室");

        EditText field = picker.findViewById(R.id.edit_et);
        field.setText("王");
        field.setText("李");
        Thread.sleep(500); // both searches end
        // Both searches ended, and the list still shows the department's four rows.
        assertEquals(4, list.getAdapter().getItemCount()); // still the department the list shows
        idle();
        row(picker, R.id.recyclerview, "李娜");
        // Only the later search's single result is shown; the earlier one was dropped.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void olderPickerCreatesGroupTakesSearchPicksAndShares() {
        AddGroupActivity.start(app);
        AddGroupActivity picker = open(AddGroupActivity.class);
        TextView ok = picker.findViewById(R.id.top_tv_right);
        tap(row(picker, R.id.recyclerview, "华北示范集团"));
        tap(row(picker, R.id.recyclerview, "综合办公室"));
        tap(row(picker, R.id.recyclerview, "王芳"));
        tap(row(picker, R.id.recyclerview, "李娜"));
        // The confirm text carries the number picked so far.
        assertEquals("确定(2)", ok.getText().toString());
        // a tap on a chip (the last picked, 李娜) takes it out
        tap(row(picker, R.id.top_search, ""));
        assertEquals("确定(1)", ok.getText().toString());
        // the search screen's picks come back as its result
        tap(picker.findViewById(R.id.search_ll));
        // The request is peeked before open consumes it, because receiveResult needs it below.
        Intent request = shadowOf(app).peekNextStartedActivity();
        SearchMemberSelectActivity search = open(SearchMemberSelectActivity.class);
        type(search, R.id.edit_et, "徐");
        tap(row(search, R.id.recyclerview, "徐明"));
        tap(search.findViewById(R.id.back_tv));
        // The search screen's result code and intent are handed to the picker by hand, as the
        // onActivityResult of the request peeked above.
        shadowOf(picker).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("确定(2)", ok.getText().toString());
        tap(ok);
        await(picker::isFinishing);
        String[] chat = openedChat().split(" ");
        // The members are the logged-in user, the pick that stayed, and the pick made on the
        // search screen.
        assertEquals(Arrays.asList("u1001", "u1002", "u1011"), server.server.group(chat[1]).get("members"));

        // another app shares a picture: the SEND filter starts the picker, which forwards it
        Uri picture = Uri.parse("content://media/external/images/1");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture);
        // Resolving through the package manager checks that the manifest's SEND filter leads to
        // the picker.
        share.setComponent(share.resolveActivity(app.getPackageManager()));
        assertEquals(AddGroupActivity.class.getName(), share.getComponent().getClassName());
        picker = start(AddGroupActivity.class, share);
        assertEquals("选择联系人分享", ((TextView) picker.findViewById(R.id.top_tv_title)).getText().toString());
        row(picker, R.id.recyclerview, "华北示范集团");
        type(picker, R.id.edit_et, "吴");
        tap(row(picker, R.id.recyclerview, "吴婷"));
        tap(picker.findViewById(R.id.top_tv_right));
        List<Message> sent = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "wuting");
        // The forwarded message keeps the shared content URI as its local URI.
        assertEquals(picture, ((ImageMessage) sent.get(0).getContent()).getLocalUri());
        assertEquals("private wuting 吴婷", openedChat());
    }
}
