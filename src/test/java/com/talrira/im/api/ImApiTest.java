package com.talrira.im.api;

import static empserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.request.BaseRequest;
import com.mivinia.call.net.ServerSetting;
import com.talrira.im.BuildConfig;
import com.talrira.im.GnetTokenResponse;
import com.talrira.im.RongTokenResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.i3.response.AddEmoticonResponse;
import com.talrira.im.api.i3.response.HosturlremoteResponse;

import empserver.TestServer;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The messaging app's API answers (com.talrira.im.api and .i3 response classes and callbacks)
 * against the server stand-in, on the paths and with the token that APIUtils and I3APIUtils use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImApiTest {
    @Rule
    public TestServer server = new TestServer();
    private String token, did;

    @Before
    public void logIn() throws Exception {
        JSONObject login = server.login("zhangwei", "zw123456");
        token = login.getString("userToken");
        did = login.getString("did");
    }

    private static String url(String path) {
        return ServerSetting.url("https://moa.customer.example/interface/") + path;
    }

    /** The session as APIUtils sends it: the did header and the usertoken param. */
    private <R extends BaseRequest> R v1(R request) {
        request.headers("did", did);
        request.params("usertoken", token);
        return request;
    }

    /** The session as I3APIUtils sends it: the did and usertoken headers. */
    private <R extends BaseRequest> R i3(R request) {
        request.headers("did", did);
        request.headers("usertoken", token);
        return request;
    }

    private static <T> T run(BaseRequest<?> request, AbsCallback<T> callback) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        boolean[] after = {false};
        request.execute(new AbsCallback<T>() {
            @Override
            public T convertSuccess(Response response) throws Exception {
                return callback.convertSuccess(response);
            }

            @Override
            public void onSuccess(T t, Call call, Response response) {
                value.set(t);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                error.set(e);
            }

            @Override
            public void onAfter(T t, Exception e) {
                after[0] = true;
            }
        });
        await(() -> after[0]);
        assertNull(error.get());
        return value.get();
    }

    @Test
    public void loginChecksThePasswordAndOpensASession() {
        LoginResponse refused = run(OkGo.post(url("i/user/login")).params("userName", "lina").params("password", "wrong"),
                new BaseModelCallback<>(LoginResponse.class));
        assertFalse(refused.isSucceed());
        assertEquals("用户名或密码错误", refused.getInfo().getMsg());

        LoginResponse ok = run(OkGo.post(url("i/user/login")).params("userName", "lina").params("password", "ln123456"),
                new BaseModelCallback<>(LoginResponse.class));
        assertTrue(ok.isSucceed());
        assertEquals("李娜", ok.getData().getUserInfo().getName());
        assertEquals("u1003", server.server.session(ok.getData().getUserToken()).userId);
        assertEquals(ok.getInfo().getDid(), server.server.session(ok.getData().getUserToken()).did);
    }

    @Test
    public void imTokenIsIssuedToTheUserOnly() {
        RongTokenResponse mine = run(v1(OkGo.post(url("i/rongcloud/user/token"))), new BaseModelCallback<>(RongTokenResponse.class));
        assertEquals("zhangwei", server.server.imUser(mine.getData().getToken()));

        RongTokenResponse other = run(v1(OkGo.post(url("i/rongcloud/user/token"))).params("userId", "lina"),
                new BaseModelCallback<>(RongTokenResponse.class));
        assertFalse(other.isSucceed());

        GnetTokenResponse gnet = run(i3(OkGo.get(url("i3/gnet/token"))), new BaseModelCallbacki3<>(GnetTokenResponse.class));
        assertEquals("zhangwei", gnet.getResult().getUserId());
    }

    @Test
    public void updateCheckComparesWithTheDataVersionCode() {
        CheckAppUpdateResponse older = run(OkGo.get(url("i/app/checkupdate")).params("version", "3.6.31")
                .params("versionCode", String.valueOf(BuildConfig.VERSION_CODE)), new BaseModelCallback<>(CheckAppUpdateResponse.class));
        assertEquals("3.7.0", older.getData().getVersion());

        CheckAppUpdateResponse latest = run(OkGo.get(url("i/app/checkupdate")).params("version", "3.7.0").params("versionCode", "390"),
                new BaseModelCallback<>(CheckAppUpdateResponse.class));
        assertTrue(latest.isSucceed());
        assertNull(latest.getData());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void startupImageListAndTheImage() {
        StartupImageListResponse list = run(OkGo.get(url("i/startupimage/list")), new BaseModelCallback<>(StartupImageListResponse.class));
        List<StartupImageListResponse.ImageData> images = (List<StartupImageListResponse.ImageData>) list.getData();
        assertEquals(1700000000000L, images.get(0).getTimeToken());

        Bitmap image = run(OkGo.get(images.get(0).getUrl()), new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, Call call, Response response) {
            }
        });
        assertNotNull(image);
    }

    @Test
    public void activeUserReportAndServerHosts() throws Exception {
        try (Response response = v1(OkGo.post(url("i/user/active"))).execute()) {
            assertTrue(response.isSuccessful());
        }
        assertEquals("u1001", server.server.activeReports().get(0).get("userId"));

        HosturlremoteResponse hosts = run(i3(OkGo.get(url("i3/hosturlremote"))), new BaseModelCallbacki3<>(HosturlremoteResponse.class));
        assertEquals("127.0.0.1:" + server.server.port(), hosts.getResult().getResult().getNaviServer());
    }

    @Test
    public void pagesMassSendsAndEmoticonsAreKept() throws Exception {
        BaseResponsei3 page = run(i3(OkGo.post(url("i3/collection/news"))).params("type", "1").params("title", "通知").params("url", "http://x/n/1"),
                new BaseModelCallbacki3<>(BaseResponsei3.class));
        assertNotNull(page.getResult());
        assertEquals("http://x/n/1", server.server.collections("u1001").get(0).get("url"));

        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        BaseResponsei3 sent = run(i3(OkGo.post(url("i3/masssend/voice"))).params("uids", "u1002,u1003").params("duration", "3").params("file", voice),
                new BaseModelCallbacki3<>(BaseResponsei3.class));
        assertNotNull(sent.getResult());
        Map<String, Object> kept = server.server.massSends().get(0);
        assertEquals(3, kept.get("size"));
        assertEquals(2, ((List<?>) kept.get("uids")).size());

        AddEmoticonResponse added = run(i3(OkGo.post(url("i3/emoticon/collect"))).params("imageUrl", "http://x/e.png"),
                new BaseModelCallbacki3<>(AddEmoticonResponse.class));
        assertEquals("http://x/e.png", added.getResult().getImageUri());
        AddEmoticonResponse again = run(i3(OkGo.post(url("i3/emoticon/collect"))).params("imageUrl", "http://x/e.png"),
                new BaseModelCallbacki3<>(AddEmoticonResponse.class));
        assertNull(again.getResult());
        assertEquals("该表情已添加", again.getMsg());
    }

    @Test
    public void presenceSocketTellsTheOlderSessionItWasReplaced() throws Exception {
        try (DatagramSocket older = new DatagramSocket()) {
            older.setSoTimeout(5000);
            InetAddress host = InetAddress.getByName(ServerSetting.udpHost("app.example"));
            byte[] report = ("{\"usertoken\":\"" + token + "\"}\r\n").getBytes(StandardCharsets.UTF_8);
            older.send(new DatagramPacket(report, report.length, host, ServerSetting.udpPort(8805)));
            assertEquals(0, code(older));

            server.login("zhangwei", "zw123456");
            assertEquals(1444, code(older));
        }
    }

    private static int code(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        socket.receive(packet);
        return JSONObject.parseObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getIntValue("code");
    }
}
