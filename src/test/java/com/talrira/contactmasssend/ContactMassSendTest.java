/*
 * Drives the contact mass-send screen through Robolectric as a user would. Each round opens the
 * screen, picks recipients in the chooser, sends one kind of message from the input panel, then
 * waits for the screen to finish. The test plays the activity manager itself: open() takes the
 * app's next started intent and builds that activity, and records its controller in `started` so
 * that closed() and the @After method can tear down finished screens. After all rounds it checks
 * the server's mass-send records and each recipient's IM inbox, which it reads through the
 * server's connect and poll calls. It also checks that the kept messages are cleared when another
 * user logs in, and that sending with nobody chosen is refused.
 */
package com.talrira.contactmasssend;

import static empserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivinia.call.ContactScreensTest;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.choosecontact.ContactPickersTest;
import com.talrira.im.R;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.ui.home.MainActivityTest;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.ImageEmoition.BigEmoManagerActivity;

import empserver.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.FileInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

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

/** The contact mass send, driven as a user, against the server stand-in and the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactMassSendTest {
    /**
     * The server behind the app; its massSends, login, imToken and im calls are how the test reads
     * what actually arrived.
     */
    @Rule
    public TestServer server = new TestServer();
    private Application app;
    /**
     * Controllers of every activity open() built, in start order; closed() and close() walk this
     * list to tear down the screens that ended.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void logInAndSync() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every test starts from a logged-in session with synced
        // contacts.
        ContactScreensTest.logInAndSyncAsZhangwei();
    }

    @After
    public void close() {
        for (ActivityController<?> c : started) {
            // Only controllers not yet destroyed are torn down, because closed() may already have
            // destroyed some of them.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Plays the activity manager: starts the activity the app asked for last. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent built from a link carries no component, so it is resolved against the package
        // manager to find the activity that declares it.
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(app.getPackageManager())); // rong:// links
        // Fails the test when the app started some other screen than the one the test expects
        // next.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, so its views exist when
        // the caller gets it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Waits until the screen closes; Android then destroys the closed screens. */
    private void closed(Activity activity) {
        // Polls until the activity calls finish(); Robolectric does not destroy a finished
        // activity by itself.
        await(activity::isFinishing);
        for (ActivityController<?> c : started) {
            // Destroys every finishing screen, not just the one awaited; here that also covers a
            // chooser that finished earlier.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Opens the mass send; it opens the chooser, where the given people are picked. */
    private ContactMassSendActivity openAndPick(String... names) {
        ContactMassSendActivity.start(app);
        ContactMassSendActivity host = open(ContactMassSendActivity.class);
        ChooseContactActivity chooser = open(ChooseContactActivity.class);
        // Each pick passes the name's first character along with the full name.
        for (String name : names) ContactPickersTest.pick(chooser, name.substring(0, 1), name);
        ContactPickersTest.confirm(chooser);
        closed(chooser);
        // The host lists the picked names joined by commas in pick order, so picking two names A
        // and B must show "A,B".
        await(() -> text(host, R.id.user_names).equals(String.join(",", names)));
        return host;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the input panel that shows text. */
    private static View find(View view, String text) {
        // EditText is a TextView too, so it is excluded; otherwise typed text could match a button
        // label. The match is on the exact full text.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) return view;
        // Depth-first over the children in order, so the first match wins; null when no view shows
        // the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View parent, String text) {
        // With no view showing the text, find() returns null and this call fails the test.
        find(parent, text).performClick();
        // Runs what the click posted to the main thread before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        // A bare event at coordinates 0,0 with down time and event time 0; the voice button only
        // needs the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Opens the input panel's emoticon board: its grid. */
    private static GridView emoticons(View input) {
        tap(input, "表情");
        // The first GridView under the panel once the board is open.
        return MainActivityTest.first(input, GridView.class);
    }

    /** In the emoticon manager: "添加", a picture picked, uploaded. */
    private void addEmoticon(BigEmoManagerActivity manager) throws Exception {
        // The right button starts a picture picker; the test answers that request itself with a
        // picture file.
        manager.getBtn_right().performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        shadowOf(manager).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("smile.png"))));
        // The manager sets RESULT_OK only once the picked picture has been handled, so this waits
        // for the upload to finish.
        await(() -> shadowOf(manager).getResultCode() == Activity.RESULT_OK);
    }

    /** A picture on the device. */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 200 by 200 ARGB picture saved as PNG at quality 100; calling again with the
            // same name overwrites the file.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The kinds of IM messages waiting for a user at the IM server, fetched as the user's client does. */
    private String inbox(String account, String password) throws Exception {
        // Same chain a client follows: login gives a user token, that gives an IM token, that
        // opens a connection, and polling from "0" lists the waiting items.
        String userToken = server.login(account, password).getString("userToken");
        String imToken = server.imToken(userToken);
        String connection = server.im("connect", "token", imToken).getString("connection");
        StringBuilder kinds = new StringBuilder();
        for (Object item : server.im("poll", "token", imToken, "connection", connection, "after", "0").getJSONArray("items")) {
            kinds.append(((JSONObject) item).getString("objectName")).append(' ');
        }
        // Each item's message kind followed by one space, for example "RC:TxtMsg RC:ImgMsg ".
        return kinds.toString();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.talrira.im.ui.rong.ConversationActivityTest.Microphone.class)
    public void textVoicePictureFileAndEmoticonReachEachRecipient() throws Exception {
        ContactMassSendActivity host = openAndPick("李娜", "刘洋");
        // The title counts the chosen people, two here.
        assertEquals("你将发送消息给2位同事:", text(host, R.id.title));
        RongExtension input = host.findViewById(R.id.rc_extension);
        MainActivityTest.first(input, EditText.class).setText("周五开会");
        tap(input, "发送");
        // A successful send finishes the screen; each later round opens a fresh one.
        closed(host);

        host = openAndPick("李娜", "刘洋");
        input = host.findViewById(R.id.rc_extension);
        tap(input, "语音");
        View voice = find(input, "按住 说话");
        touch(voice, MotionEvent.ACTION_DOWN);
        // The button is held for three seconds of looper time, which is the duration later
        // asserted for the voice message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(voice, MotionEvent.ACTION_UP);
        closed(host);

        host = openAndPick("李娜", "刘洋");
        input = host.findViewById(R.id.rc_extension);
        tap(input, "+");
        tap(input, "图片");
        Intent pick = shadowOf(app).getNextStartedActivity();
        // Answers the picker the panel started with a picture, as the gallery would.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("photo.png"))));
        closed(host);

        host = openAndPick("李娜", "刘洋");
        input = host.findViewById(R.id.rc_extension);
        tap(input, "+");
        tap(input, "文件");
        File doc = new File(app.getCacheDir(), "plan.pdf");
        // Four bytes, so the upload's recorded size must be 4.
        java.nio.file.Files.write(doc.toPath(), new byte[]{1, 2, 3, 4});
        FileInfo info = new FileInfo();
        info.setFilePath(doc.getPath());
        info.setFileName(doc.getName());
        HashSet<FileInfo> files = new HashSet<>();
        files.add(info);
        pick = shadowOf(app).getNextStartedActivity();
        // The chosen files arrive as a set of FileInfo under "sendSelectedFiles".
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("sendSelectedFiles", files));
        closed(host);

        // a big emoticon: added through a chat's emoticon tab and sent there, then sent from the mass send's tab
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, "wangfang", "王芳");
        GridView grid = emoticons(open(ConversationActivity.class).findViewById(R.id.rong_content));
        int cells = grid.getCount();
        // The last cell of the board is the add icon, which opens the emoticon manager.
        grid.performItemClick(null, cells - 1, 0); // the add icon
        addEmoticon(open(BigEmoManagerActivity.class));
        // After adding, the board grows by exactly one cell, and cell 0 is the new emoticon sent
        // next.
        assertEquals(cells + 1, grid.getCount()); // the new one first
        grid.performItemClick(null, 0, 0);
        await(() -> {
            List<Message> sent = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "wangfang");
            // Done once the chat holds a message whose status is SENT.
            return !sent.isEmpty() && sent.get(0).getSentStatus() == Message.SentStatus.SENT;
        });
        host = openAndPick("李娜", "刘洋");
        emoticons(host.findViewById(R.id.rc_extension)).performItemClick(null, 0, 0);
        closed(host);
        // Each recipient's private chat must end with five sent messages, one per round.
        for (String uid : new String[]{"lina", "liuyang"}) { // the IM messages go out one after another
            await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, uid).stream()
                    .filter(m -> m.getSentStatus() == Message.SentStatus.SENT).count() == 5);
        }

        List<Map<String, Object>> sent = server.server.massSends();
        assertEquals(5, sent.size());
        StringBuilder kinds = new StringBuilder();
        for (Map<String, Object> m : sent) kinds.append(m.get("type")).append(m.get("uids")).append(' ');
        // One record per round in round order; the big emoticon goes out as an image.
        assertEquals("text[lina, liuyang] voice[lina, liuyang] image[lina, liuyang] file[lina, liuyang] image[lina, liuyang] ", kinds.toString());
        assertEquals("周五开会", sent.get(0).get("content"));
        // Three seconds of holding in the voice round give duration 3.
        assertEquals(3L, ((Number) sent.get(1).get("duration")).longValue());
        assertTrue(sent.get(1).get("url").toString().contains("/file/upload/")); // the recording, uploaded
        assertEquals(4, sent.get(3).get("size"));
        String each = "RC:TxtMsg RC:VcMsg RC:ImgMsg RC:FileMsg RC:ImgMsg ";
        // Both recipients get all five in order; the chat contact got only the emoticon sent in
        // that chat.
        assertEquals(each, inbox("lina", "ln123456"));
        assertEquals(each, inbox("liuyang", "ly123456"));
        assertEquals("RC:ImgMsg ", inbox("wangfang", "wf123456"));

        // the sent messages are kept until another user logs in
        assertEquals(5, ContactMessageManagerImpl.INSTANCE.getMessages().size());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("lina");
        ((EditText) login.findViewById(R.id.password)).setText("ln123456");
        login.findViewById(R.id.submit).performClick();
        await(() -> {
            // The login flow runs on timers, so main-looper time has to move forward while
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the login's timers
            return shadowOf(login).getNextStartedActivity() != null;
        });
        // Logging in as another user clears the kept messages.
        assertTrue(ContactMessageManagerImpl.INSTANCE.getMessages().isEmpty());
    }

    @Test
    public void sendingWithNobodyChosenIsRefused() {
        ContactMassSendActivity.start(app);
        ContactMassSendActivity host = open(ContactMassSendActivity.class);
        // Confirms the chooser with nobody picked.
        ContactPickersTest.confirm(open(ChooseContactActivity.class));
        RongExtension input = host.findViewById(R.id.rc_extension);
        MainActivityTest.first(input, EditText.class).setText("周五开会");
        tap(input, "发送");
        // The refusal shows this toast, the screen stays open and nothing reaches the server.
        assertEquals("请选择要发送的人", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        assertTrue(server.server.massSends().isEmpty());
    }
}
