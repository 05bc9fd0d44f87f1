package com.talrira.im.ui.rong;

import static empserver.TestServer.await;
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
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.okgo.callback.StringCallback;
import com.mivinia.call.ContactScreensTest;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.bean.DataBean;
import com.talrira.im.R;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.ui.rong.manager.RongManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;

import empserver.TestServer;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.provider.MyPrivateConversationProvider;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentItem;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** IM: zhangwei chats through IMKit's fragments and the app's providers; lina is played through the server's IM part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationActivityTest {
    @Rule
    public TestServer server = new TestServer();

    private Application app;
    private String linaToken;
    private String linaConnection;

    @Before
    public void logInAndSync() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContactScreensTest.logInAsZhangwei();
        List<String> body = new ArrayList<>();
        APIUtils.getInstance().userSync(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body.add(s);
            }
        });
        await(() -> !body.isEmpty());
        DaoUtils.getInstance().saveUserList(JSONObject.parseObject(body.get(0), DataBean.class).getResult().getDeptMembers());
        await(() -> status() == ConnectionStatus.CONNECTED);
        linaToken = server.imToken(server.login("lina", "ln123456").getString("userToken"));
        linaConnection = server.im("connect", "token", linaToken).getString("connection");
    }

    private static ConnectionStatus status() {
        return RongIM.getInstance().getCurrentConnectionStatus();
    }

    private void linaSends(String type, String target, String objectName, String content) throws Exception {
        assertEquals(0, (int) server.im("send", "token", linaToken, "connection", linaConnection, "type", type,
                "targetId", target, "objectName", objectName, "content", content).getInteger("code"));
    }

    /** What lina's client gets from the server: each item's object name and content. */
    private String linaReceives() throws Exception {
        return server.im("poll", "token", linaToken, "connection", linaConnection, "after", "0").getString("items");
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(app.getPackageManager())); // rong:// links
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String texts(View view) {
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
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return texts(root);
    }

    private static View withText(View view, String text) {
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
        input.getInputEditText().setText(text);
        withText(input, "发送").performClick();
    }

    @Test
    public void connectsRefusesAForgedTokenAndIsKickedByASecondConnection() throws Exception {
        assertEquals("zhangwei", RongIM.getInstance().getCurrentUserId());
        TokenInfo info = AppUtils.getTokenInfo();
        String issued = info.getRongToken();
        info.setRongToken("im-forged");
        AppUtils.saveTokenInfo(info);
        RongManager.INSTANCE.connect();
        await(() -> status() == ConnectionStatus.TOKEN_INCORRECT);
        assertNull(AppUtils.getTokenInfo().getRongToken()); // the app dropped the refused token

        info = AppUtils.getTokenInfo();
        info.setRongToken(issued);
        AppUtils.saveTokenInfo(info);
        RongManager.INSTANCE.connect();
        await(() -> status() == ConnectionStatus.CONNECTED);
        // zhangwei's IM client connects on another device: this session ends (SealAppContext)
        server.im("connect", "token", server.imToken(server.login("zhangwei", "zw123456").getString("userToken")));
        await(() -> !AppUtils.isLogged());
    }

    @Test
    public void chatsWithAColleagueAndAGroupThroughTheProviders() throws Exception {
        // the chat text follows the size chosen on the font-size screen
        FontSizeManageActivity fonts = Robolectric.buildActivity(FontSizeManageActivity.class).setup().get();
        SeekBar seekBar = fonts.findViewById(R.id.seekBarFontSize);
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30, true);
        fonts.getBtn_right().performClick();

        // from lina's contact card to the chat; zhangwei's text reaches lina
        UserDetailActivity.startByImid(app, "lina");
        open(UserDetailActivity.class).findViewById(com.mivinia.emp.R.id.send_msg_ll).performClick();
        ConversationActivity chat = open(ConversationActivity.class);
        send(chat, "你好，李娜");
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").get(0).getSentStatus() == Message.SentStatus.SENT);
        assertTrue(linaReceives().contains("你好，李娜"));
        assertEquals(30f, ((TextView) withText(chat.getWindow().getDecorView(), "你好，李娜")).getTextSize(), 0.01);

        // lina's messages of the app's own kinds show through their providers
        linaSends("private", "zhangwei", "APP:ShakeMsg", "{\"content\":\"在吗\"}");
        linaSends("private", "zhangwei", "APP:FileResponseMsg", "{\"fileName\":\"报告.pdf\",\"fileUrl\":\"http://files.example/r.pdf\",\"fileSize\":\"12KB\"}");
        linaSends("private", "zhangwei", "APP:ShareMsg", "{\"title\":\"分享的页面\",\"content\":\"页面摘要\",\"url\":\"http://app.example/s\"}");
        linaSends("private", "zhangwei", "APP:ArticleMsg", "{\"title\":\"新闻\",\"digest\":\"文章摘要\",\"url\":\"http://app.example/a\"}");
        linaSends("private", "zhangwei", "RC:ImgMsg", "{\"imageUri\":\"" + server.server.url() + "/interface/file/none.png\"}");
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "lina").size() == 6);
        String shown = screen(chat);
        for (String text : new String[]{"李娜", "[抖一抖] 在吗", "[文件] 报告.pdf", "分享的页面", "页面摘要", "新闻", "文章摘要"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        ListView messages = findList(chat.getWindow().getDecorView());
        messages.performItemClick(messages.getChildAt(4), 4, 0); // the article opens in the web view
        assertEquals(CommonWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a group from the group list, by its name
        JSONObject group = groupOf("项目组", "lina");
        GroupListActivity.start(chat);
        GroupListActivity groups = open(GroupListActivity.class);
        await(() -> screen(groups).contains("项目组"));
        ListView list = findList(groups.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ConversationActivity groupChat = open(ConversationActivity.class);
        send(groupChat, "大家好");
        await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, group.getString("id")).get(0).getSentStatus() == Message.SentStatus.SENT);
        assertTrue(linaReceives().contains("大家好"));

        // the conversation list: both chats, the private one through MyPrivateConversationProvider
        assertTrue(RongIM.getConversationTemplate(Conversation.ConversationType.PRIVATE) instanceof MyPrivateConversationProvider);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        String list2 = screen(home);
        assertTrue(list2, list2.contains("李娜\n[图片]") && list2.contains("大家好"));
    }

    private JSONObject groupOf(String name, String member) throws Exception {
        List<JSONObject> answer = new ArrayList<>();
        com.mivinia.call.api.APIUtils.getInstance().joinGroup20170222(null, name, java.util.Collections.singletonList(member),
                new com.mivinia.call.api.base.BaseModelCallback<com.mivinia.call.api.JoinGroupResponse20170222>(com.mivinia.call.api.JoinGroupResponse20170222.class) {
                    @Override
                    public void onSuccess(com.mivinia.call.api.JoinGroupResponse20170222 r, Call call, Response response) {
                        answer.add((JSONObject) com.alibaba.fastjson.JSON.toJSON(r.getData()));
                    }
                });
        await(() -> !answer.isEmpty());
        return answer.get(0);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
