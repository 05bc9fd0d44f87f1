/*
 * Robolectric tests of the chat screens, driven as a user would through real activities and IMKit,
 * with a second account played through the TestServer's IM calls. Before each test the main
 * account logs in and syncs, IMKit must reach CONNECTED, and the peer account logs in on the
 * server and opens an IM connection whose token and connection id every later send and poll reuse.
 * Activities the app starts are caught from the shadow application and built by open(), which must
 * come right after the action that started them. Screens are read by laying out the decor view and
 * joining its texts. The Microphone shadow is active only in the test that names it in @Config.
 */
package com.talrira.im.ui.rong;

import static com.talrira.im.ui.home.MainActivityTest.first;
import static empserver.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivinia.call.ContactScreensTest;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.talrira.im.R;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.ui.rong.manager.RongManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;

import empserver.TestServer;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.widget.provider.MyImageMessageItemProvider;
import io.rong.imkit.widget.provider.MyPrivateConversationProvider;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** IM: zhangwei chats through IMKit's fragments and the app's providers; lina is played through the server's IM part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * The Robolectric application; its shadow records the activities started, which open() and
     * started() read.
     */
    private Application app;
    /**
     * Set before each test; the peer's server IM token and connection id must be sent together on
     * every send and poll.
     */
    private String linaToken;
    private String linaConnection;

    @Before
    public void logInAndSync() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The main account's login and address-book sync come from the contact screens' test
        // helper; the IM connection is awaited separately because it finishes later.
        ContactScreensTest.logInAndSyncAsZhangwei();
        await(() -> status() == ConnectionStatus.CONNECTED);
        // The server login's userToken is exchanged for an IM token, then an IM connection is
        // opened with it.
        linaToken = server.imToken(server.login("lina", "ln123456").getString("userToken"));
        linaConnection = server.im("connect", "token", linaToken).getString("connection");
    }

    /** The device's microphone: what a recorder stopped holds (Robolectric's writes no file). */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Fixed bytes written by every stopped recording; the voice test checks that their Base64
         * reaches the peer and that the file played back holds them.
         */
        public static final byte[] RECORDING = "#!AMR\nzhangwei".getBytes();

        @Implementation
        protected void stop() {
            // The shadow's own stop runs first, then the bytes go to the output path the recorder
            // under test was given; an IOException is rethrown unchecked because the overridden
            // stop() declares no checked exception.
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), RECORDING);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static ConnectionStatus status() {
        return RongIM.getInstance().getCurrentConnectionStatus();
    }

    private void linaSends(String type, String target, String objectName, String content) throws Exception {
        // The server reports a JSON code that must be 0 for the send to count; type is the
        // conversation type in lower case, such as private or app_public_service.
        assertEquals(0, (int) server.im("send", "token", linaToken, "connection", linaConnection, "type", type,
                "targetId", target, "objectName", objectName, "content", content).getInteger("code"));
    }

    /** What lina's client gets from the server: each item's object name and content. */
    private String linaReceives() throws Exception {
        // Polling after 0 returns every item since the connection opened, so callers check with
        // contains and earlier messages stay in the text.
        return server.im("poll", "token", linaToken, "connection", linaConnection, "after", "0").getString("items");
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(app.getPackageManager())); // rong:// links
        // Only the last started activity is checked, so it fails if anything else was started
        // after the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the activity posted while it was set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String texts(View view) {
        // Every TextView counts, shown or not, each followed by a newline, so callers can match a
        // row's name and its preview as name, newline, text.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The screen, laid out, as text. */
    private static String screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A 1080 by 6000 pixel layout lets the list views create a row for every message these
        // tests hold, so rows can be found and clicked by position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return texts(root);
    }

    private static View withText(View view, String text) {
        // Depth first, exact text, visibility ignored; the first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void send(Activity chat, String text) {
        RongExtension input = chat.findViewById(R.id.rc_extension);
        // Fills the extension's first EditText and clicks its send button; this returns before the
        // message goes out, so callers await SENT.
        first(input, EditText.class).setText(text);
        withText(input, "发送").performClick();
    }

    @Test
    public void connectsRefusesAForgedTokenAndIsKickedByASecondConnection() throws Exception {
        assertEquals("zhangwei", RongIM.getInstance().getCurrentUserId());
        // Sending and waiting for SENT shows the connection working with the issued token before
        // that token is swapped.
        Message mine = Message.obtain("wangfang", Conversation.ConversationType.PRIVATE, TextMessage.obtain("张伟的消息"));
        RongIM.getInstance().sendMessage(mine, null, null, null);
        await(() -> mine.getSentStatus() == Message.SentStatus.SENT);
        TokenInfo info = AppUtils.getTokenInfo();
        String issued = info.getRongToken();
        // A token the server never issued is saved as the app's own, so connect() uses it and the
        // server refuses it.
        info.setRongToken("im-forged");
        AppUtils.saveTokenInfo(info);
        RongManager.INSTANCE.connect();
        await(() -> status() == ConnectionStatus.TOKEN_INCORRECT);
        assertNull(AppUtils.getTokenInfo().getRongToken()); // the app dropped the refused token

        info = AppUtils.getTokenInfo();
        // The issued token is put back from the value kept before the swap, and a new connect must
        // reach CONNECTED again.
        info.setRongToken(issued);
        AppUtils.saveTokenInfo(info);
        RongManager.INSTANCE.connect();
        await(() -> status() == ConnectionStatus.CONNECTED);
        // zhangwei's IM client connects on another device: this session ends (SealAppContext)
        server.im("connect", "token", server.imToken(server.login("zhangwei", "zw123456").getString("userToken")));
        await(() -> !AppUtils.isLogged());

        // lina signs in on this device: her own messages, none of zhangwei's
        linaSends("private", "wangfang", "RC:TxtMsg", "{\"content\":\"李娜的消息\"}");
        // A fresh login screen is filled and submitted as a user would after the session ended.
        Activity login = Robolectric.buildActivity(com.talrira.im.ui.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.user_name)).setText("lina");
        ((TextView) login.findViewById(R.id.password)).setText("ln123456");
        login.findViewById(R.id.submit).performClick();
        // Waits for both the user switch and exactly one message with wangfang; the main account's
        // earlier message to the same target must not count.
        await(() -> "lina".equals(RongIM.getInstance().getCurrentUserId())
                && RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "wangfang").size() == 1);
        assertEquals("李娜的消息", ((TextMessage) RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "wangfang").get(0).getContent()).getContent());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void chatsWithAColleagueAndAGroupThroughTheProviders() throws Exception {
        // the chat text follows the size chosen on the font-size screen
        FontSizeManageActivity fonts = Robolectric.buildActivity(FontSizeManageActivity.class).setup().get();
        SeekBar seekBar = fonts.findViewById(R.id.seekBarFontSize);
        // Calling the listener directly with fromUser true makes the change look like a drag; the
        // title bar's right button then saves the size.
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        fonts.getBtn_right().performClick();

        // from lina's contact card to the chat; zhangwei's text reaches lina
        UserDetailActivity.startByImid(app, "lina");
        open(UserDetailActivity.class).findViewById(com.mivinia.emp.R.id.send_msg_ll).performClick();
        ConversationActivity chat = open(ConversationActivity.class);
        send(chat, "你好，李娜");
        // The lists here are read oldest first: the own text is message 0, the five peer messages
        // 1 to 5, the own voice 6 and the peer's voice 7.
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").get(0).getSentStatus() == Message.SentStatus.SENT);
        assertTrue(linaReceives().contains("你好，李娜"));
        // 30 is the progress chosen above, read back as the bubble's text size in pixels.
        assertEquals(30f, ((TextView) withText(chat.getWindow().getDecorView(), "你好，李娜")).getTextSize(), 0.01);

        // lina's messages of the app's own kinds show through their providers
        linaSends("private", "zhangwei", "APP:ShakeMsg", "{\"content\":\"在吗\"}");
        linaSends("private", "zhangwei", "APP:FileResponseMsg", "{\"fileName\":\"报告.pdf\",\"fileUrl\":\"http://files.example/r.pdf\",\"fileSize\":\"12KB\"}");
        linaSends("private", "zhangwei", "APP:ShareMsg", "{\"title\":\"分享的页面\",\"content\":\"页面摘要\",\"url\":\"http://app.example/s\"}");
        linaSends("private", "zhangwei", "APP:ArticleMsg", "{\"title\":\"新闻\",\"digest\":\"文章摘要\",\"url\":\"http://app.example/a\"}");
        linaSends("private", "zhangwei", "RC:ImgMsg", "{\"imageUri\":\"" + server.server.url() + "/interface/file/none.png\"}");
        // One sent text plus five received messages gives six.
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").size() == 6);
        String shown = screen(chat);
        for (String text : new String[]{"李娜", "[抖一抖] 在吗", "[文件] 报告.pdf", "分享的页面", "页面摘要", "新闻", "文章摘要"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // a voice held to talk reaches lina with its recording; hers plays here from what arrived
        withText(chat.findViewById(R.id.rc_extension), "语音").performClick();
        View talk = withText(chat.findViewById(R.id.rc_extension), "按住 说话");
        // Two seconds of looper time pass between pressing and releasing the talk button, and the
        // shadow writes the recording on stop.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").get(6).getSentStatus() == Message.SentStatus.SENT);
        // The sent voice carries the recording as Base64, so the peer's poll must contain this
        // exact string.
        String base64 = java.util.Base64.getEncoder().encodeToString(Microphone.RECORDING);
        assertTrue(linaReceives().contains(base64));
        linaSends("private", "zhangwei", "RC:VcMsg", "{\"content\":\"" + base64 + "\",\"duration\":2}");
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").size() == 8);
        // Any source the player opens is treated as 2000 ms long, so the peer's voice can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        screen(chat);
        ListView messages = first(chat.getWindow().getDecorView(), ListView.class);
        // Child 7 is the peer's voice row; the played file must hold the bytes the peer sent.
        messages.performItemClick(messages.getChildAt(7), 7, 0);
        assertArrayEquals(Microphone.RECORDING, Files.readAllBytes(Paths.get(AudioPlayManager.getInstance().getPlayingUri().getPath())));
        // Rows run text 0, shake 1, file 2, share 3, article 4, image 5, so child 4 is the
        // article.
        messages.performItemClick(messages.getChildAt(4), 4, 0); // the article opens in the web view
        assertEquals(CommonWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        chat.onBackPressed(); // opened with back_to_list: back leads to the conversation list
        // The conversation list is started from the chat itself, so the chat's shadow is read, not
        // the application's.
        assertEquals(com.talrira.im.ui.home.MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // a group from the group list, by its name
        JSONObject group = groupOf("项目组", "lina");
        GroupListActivity.start(chat);
        GroupListActivity groups = open(GroupListActivity.class);
        // The group list loads after it opens, so its screen is polled until the name shows.
        await(() -> screen(groups).contains("项目组"));
        ListView list = first(groups.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ConversationActivity groupChat = open(ConversationActivity.class);
        send(groupChat, "大家好");
        // Group messages are keyed by the id the API returned for the new group.
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, group.getString("id")).get(0).getSentStatus() == Message.SentStatus.SENT);
        assertTrue(linaReceives().contains("大家好"));

        // the conversation list: both chats, the private one through MyPrivateConversationProvider
        assertTrue(RongIM.getConversationTemplate(Conversation.ConversationType.PRIVATE) instanceof MyPrivateConversationProvider);
        // A bare FragmentActivity hosts IMKit's list; commitNow makes its views exist before the
        // screen is read.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        String list2 = screen(home);
        // The private row shows the peer's name with its last message, the voice, as the preview.
        assertTrue(list2, list2.contains("李娜\n[语音]") && list2.contains("大家好"));
    }

    /** A picture file holding a QR code of the text. */
    private File qr(String text) throws Exception {
        // The code is encoded into a 240 by 240 module matrix, copied pixel by pixel as black or
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        // The name comes from the text's length: the 21-character link gives qr21.png and the
        // four-character room name qr4.png; two texts of equal length would share a file.
        File file = new File(app.getCacheDir(), "qr" + text.length() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Long-presses a message of the chat; the menu's entries once it has the given number. */
    private static ListView menu(ConversationActivity chat, int position, int entries) {
        // Laying out first gives the list children at the positions to press.
        screen(chat);
        ListView messages = first(chat.getWindow().getDecorView(), ListView.class);
        // The long-press listener is called directly; the menu is then the ListView inside the
        // latest dialog.
        messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getChildAt(position), position, 0);
        ListView menu = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // In these tests five entries means the QR entry has appeared; the failed picture's menu
        // has three.
        await(() -> menu.getAdapter().getCount() == entries); // the QR entry comes when the code is read
        return menu;
    }

    private static String started(Application app) {
        // The short name is relative to the app package, such as .webview.CommonWebViewActivity.
        return shadowOf(app).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void imageMenuDeletesForwardsRecallsCollectsAndReadsQrCodes() throws Exception {
        AppUtils.startPrivateChatByImid("lina", "李娜");
        ConversationActivity chat = open(ConversationActivity.class);
        // two pictures through the input panel's picture plugin
        withText(chat.findViewById(R.id.rc_extension), "图片").performClick();
        Intent data = new Intent();
        // Both picture files travel in one ClipData, the link's code first.
        data.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(qr("http://app.example/qr"))));
        data.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(qr("会议室A"))));
        // The picture plugin's request for result is answered as a picker would, with the two
        // URIs.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        List<Message> sent = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina");
        // Waits for both pictures and for the second, sent last, to be SENT.
        await(() -> sent.size() == 2 && sent.get(1).getSentStatus() == Message.SentStatus.SENT);
        String got = linaReceives();
        // qr21.png must appear before qr4.png in what the peer got.
        assertTrue(got, got.indexOf("qr21.png") < got.indexOf("qr4.png")); // in the order they were sent

        // a link in the code opens the web view, other text the text screen
        menu(chat, 0, 5).performItemClick(null, 4, 4);
        assertEquals(".webview.CommonWebViewActivity", started(app));
        menu(chat, 1, 5).performItemClick(null, 4, 4);
        assertEquals(".ui.rong.CommonSigleTextActivity", started(app));
        // into the user's emoticons, forwarded through the chooser, recalled, deleted
        menu(chat, 0, 5).performItemClick(null, 3, 3);
        await(() -> "添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Entry 1 forwards through the contact chooser, started with mode 4.
        menu(chat, 0, 5).performItemClick(null, 1, 1);
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(4, forward.getIntExtra("mode", 0));
        // Entry 2 recalls: the message's content becomes a recall notification, shown here and
        // sent to the peer.
        menu(chat, 0, 5).performItemClick(null, 2, 2);
        await(() -> sent.get(0).getContent() instanceof RecallNotificationMessage);
        assertTrue(screen(chat).contains("你撤回了一条消息"));
        assertTrue(linaReceives().contains("RC:RcNtf"));
        // Entry 0 deletes picture 1; the recall notice stays, leaving one message.
        menu(chat, 1, 5).performItemClick(null, 0, 0);
        assertEquals(1, RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").size());

        // a picture that failed to go out, its file cut short: no code read, its thumbnail collected
        File cut = new File(app.getCacheDir(), "cut.png");
        // Three bytes are no decodable image, so the full picture cannot be read.
        Files.write(cut.toPath(), "PNG".getBytes());
        ImageMessage image = ImageMessage.obtain(Uri.fromFile(qr("拇指")), Uri.fromFile(cut), false);
        // The provider finds no code because it reads the full picture, not the QR thumbnail.
        assertNull(new MyImageMessageItemProvider().identifyImageMessage(image));
        Message failed = Message.obtain("lina", Conversation.ConversationType.PRIVATE, image);
        // The own account as sender and a FAILED status make it an outgoing picture that failed to
        // go out.
        failed.setSenderUserId(RongIM.getInstance().getCurrentUserId());
        failed.setSentStatus(Message.SentStatus.FAILED);
        RongIM.getInstance().insertMessage(failed);
        // Clears the earlier success toast so only this collect can satisfy the wait.
        ShadowToast.reset();
        // With three entries, entry 2 collects; the thumbnail, not the cut file, must be the one
        // added.
        menu(chat, 1, 3).performItemClick(null, 2, 2);
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void publicServiceCardAndFriendDetailFromTheChat() throws Exception {
        // Repeated twice so the digest is long enough for the card to shorten it.
        String digest = "本周五下午三点在三楼会议室召开全体员工大会，请各部门负责人提前安排好工作，准时参加会议。".repeat(2);
        linaSends("app_public_service", "zhangwei", "RC:PSImgTxtMsg", "{\"article\":{\"title\":\"公告\",\"digest\":\"" + digest
                + "\",\"url\":\"http://app.example/p?titleText=通知&navColor=FF0000&isFullScreen=1\"}}");
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE, "lina").size() == 1);
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.APP_PUBLIC_SERVICE, "lina", "新闻");
        ConversationActivity service = open(ConversationActivity.class);
        String shown = screen(service);
        // The card must show the StringUtil.getSubString form of the digest and never the full
        // digest.
        assertTrue(shown, shown.contains("公告") && shown.contains(com.talrira.util.StringUtil.getSubString(digest)) && !shown.contains(digest));
        ListView messages = first(service.getWindow().getDecorView(), ListView.class);
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL's titleText and navColor parameters reach the web view's extras, the color with
        // a leading #.
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains("通知") && web.getExtras().toString().contains("#FF0000"));
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        String list = screen(home);
        // The public-service row shows the target id and the article's title.
        assertTrue(list, list.contains("lina\n公告"));

        // the private chat's settings, from its title bar
        linaSends("private", "zhangwei", "RC:TxtMsg", "{\"content\":\"周五见\"}");
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").size() == 1);
        AppUtils.startPrivateChatByImid("lina", "李娜");
        // The chat's title-bar right button opens the friend detail for this conversation.
        open(ConversationActivity.class).getBtn_right().performClick();
        FriendDetailActivity detail = open(FriendDetailActivity.class);
        ((CompoundButton) detail.findViewById(R.id.sw_freind_top)).setChecked(true);
        ((CompoundButton) detail.findViewById(R.id.sw_friend_notfaction)).setChecked(true);
        // Switching the top option puts the private conversation first and marks it top.
        assertEquals(Conversation.ConversationType.PRIVATE, RongIM.getInstance().getConversationList().get(0).getConversationType());
        assertTrue(RongIM.getInstance().getConversationList().get(0).isTop());
        // A second detail screen from the same intent must read the silenced state back from
        // IMKit.
        FriendDetailActivity again = Robolectric.buildActivity(FriendDetailActivity.class, detail.getIntent()).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_friend_notfaction)).isChecked()); // the chat is silenced
        detail.findViewById(R.id.clean_friend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").isEmpty());
        detail.findViewById(R.id.add_friend).performClick();
        Intent addMembers = shadowOf(app).getNextStartedActivity();
        // Adding members starts the chooser in mode 1 with the peer as the first uid.
        assertEquals(1, addMembers.getIntExtra("mode", 0));
        assertEquals("lina", addMembers.getStringArrayExtra("uids")[0]);
        detail.findViewById(R.id.friend_header).performClick();
        assertEquals(UserDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private JSONObject groupOf(String name, String member) throws Exception {
        // A list holds the answer because the anonymous callback can only use effectively final
        // locals.
        List<JSONObject> answer = new ArrayList<>();
        com.mivinia.call.api.APIUtils.getInstance().joinGroup20170222(null, name, java.util.Collections.singletonList(member),
                new com.mivinia.call.api.base.BaseModelCallback<com.mivinia.call.api.JoinGroupResponse20170222>(com.mivinia.call.api.JoinGroupResponse20170222.class) {
                    @Override
                    public void onSuccess(com.mivinia.call.api.JoinGroupResponse20170222 r, Call call, Response response) {
                        // The response data is converted to a fastjson object; callers read its
                        // id.
                        answer.add((JSONObject) com.alibaba.fastjson.JSON.toJSON(r.getData()));
                    }
                });
        // The call finishes on another thread, so the answer is awaited before it is read.
        await(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
