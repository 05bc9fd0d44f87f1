/*
 * Calls the app's API clients against the test server and catches each asynchronous answer in one
 * AtomicReference. v1() and i3() clear that slot and return callbacks that store either the parsed
 * body or the error; answer() then waits until the slot is filled and fails the test on an error.
 * logIn() keeps the returned session the way the login screen does, so later calls go out as that
 * user.
 */
package com.talrira.im.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrira.im.GnetTokenResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.response.HosturlremoteResponse;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;

import empserver.TestServer;

import java.io.File;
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

/** The app's API calls (APIUtils, I3APIUtils) with its callbacks, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImApiTest {
    @Rule
    public TestServer server = new TestServer();
    /**
     * Holds one answer, so the tests make one call at a time; each callback factory resets it
     * before the call starts.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void pointAtServer() {
        AppUtils.init(); // the addresses follow emp.server, set by the rule
        // Replaces any saved session with an empty TokenInfo, so each test starts logged out.
        AppUtils.saveTokenInfo(new TokenInfo()); // no session kept in memory by a test run before
    }

    private <T> BaseModelCallback<T> v1(Class<T> type) {
        answer.set(null);
        return new BaseModelCallback<T>(type) {
            @Override
            public void onSuccess(T t, Call call, Response response) {
                answer.set(t);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                answer.set(e);
            }
        };
    }

    private <T> BaseModelCallbacki3<T> i3(Class<T> type) {
        answer.set(null);
        return new BaseModelCallbacki3<T>(type) {
            @Override
            public void onSuccess(T t, Call call, Response response) {
                answer.set(t);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                answer.set(e);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> T answer() {
        // The callbacks run on another thread, so this polls until one of them has stored a value.
        TestServer.await(() -> answer.get() != null);
        // An error from onError fails the test with that exception attached.
        if (answer.get() instanceof Exception) throw new AssertionError(answer.get());
        return (T) answer.get();
    }

    /** Logs in and keeps the session as RNLoginActivity does. */
    private LoginResponse logIn(String userName, String password) {
        APIUtils.getInstance().login(userName, password, v1(LoginResponse.class));
        LoginResponse login = answer();
        // The session is kept only on success; after a failed login the empty TokenInfo from setup
        // stays in place.
        if (login.isSucceed()) {
            TokenInfo tokenInfo = AppUtils.getTokenInfo();
            tokenInfo.setDid(login.getInfo().getDid());
            tokenInfo.setUid(login.getData().getUserInfo().getId());
            tokenInfo.setUserToken(login.getData().getUserToken());
            AppUtils.saveTokenInfo(tokenInfo);
        }
        return login;
    }

    @Test
    public void loginsSessionIsSentInTheActiveReport() throws Exception {
        LoginResponse ok = logIn("lina", "ln123456");
        assertEquals("李娜", ok.getData().getUserInfo().getName());
        // No callback is passed here; the result is checked in the server's record of active
        // reports.
        APIUtils.getInstance().sendActiveUser();
        Map<String, Object> report = server.server.activeReports().get(0);
        // The id the logged-in session was given at login.
        assertEquals("u1003", report.get("userId"));
        // The device id from the login answer has to come back in the report.
        assertEquals(ok.getInfo().getDid(), report.get("did"));
    }

    @Test
    public void gnetTokenIsIssuedToTheUser() {
        logIn("zhangwei", "zw123456");
        APIUtils.getInstance().getGnetToken(null, i3(GnetTokenResponse.class));
        assertEquals("zhangwei", this.<GnetTokenResponse>answer().getResult().getUserId());
    }

    @Test
    public void startupImagesListBeforeLogin() {
        APIUtils.getInstance().getStartupImageList(v1(StartupImageListResponse.class));
        List<StartupImageListResponse.ImageData> images = this.<StartupImageListResponse>answer().getData();
        // The time token comes from the server's reply, and the image address must point back to
        // that server.
        assertEquals(1700000000000L, images.get(0).getTimeToken());
        assertTrue(images.get(0).getUrl().startsWith(server.server.url()));
    }

    @Test
    public void hostsPagesAndMassSends() throws Exception {
        logIn("zhangwei", "zw123456");
        I3APIUtils api = I3APIUtils.getInstance();
        api.gethosturlremote(i3(HosturlremoteResponse.class));
        // The host list names the test server's own address and port.
        assertEquals("127.0.0.1:" + server.server.port(), this.<HosturlremoteResponse>answer().getResult().getResult().getNaviServer());

        api.CollectionNews(1, "通知", "http://x/n/1", i3(BaseResponsei3.class));
        assertEquals(0, this.<BaseResponsei3>answer().getCode());
        // The collection is filed under the logged-in user's id.
        assertEquals("http://x/n/1", server.server.collections("u1001").get(0).get("url"));

        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        // Recipients go as one comma-separated string; the file at that path is uploaded along
        // with its duration, 3.
        api.sendMassMessageVoice("u1002,u1003", voice.getPath(), 3, i3(BaseResponsei3.class));
        assertEquals(0, this.<BaseResponsei3>answer().getCode());
        api.sendMassMessageImage("u1002", "http://x/i.png", i3(BaseResponsei3.class));
        assertEquals(0, this.<BaseResponsei3>answer().getCode());
        List<Map<String, Object>> sent = server.server.massSends();
        // The uploaded file had three bytes, and both recipients are recorded.
        assertEquals(3, sent.get(0).get("size")); // the voice file is uploaded
        assertEquals(2, ((List<?>) sent.get(0).get("uids")).size());
        assertEquals("http://x/i.png", sent.get(1).get("url")); // an address is passed on
    }
}
