package com.talrira.im.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.talrira.im.rn.module.ReactToLocalManager;
import com.talrira.im.ui.lock.SetGesturePwdActivity;
import com.talrira.im.utils.AppUtils;

import empserver.TestServer;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11: the RN login form's answer, handed over through ReactToLocalManager as MyApplication's React Native host makes it, signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class RNLoginActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void loginAnswerFromTheRnFormSignsIn() throws Exception {
        AppUtils.init(); // the addresses follow emp.server
        String answer;
        Request login = new Request.Builder().url(server.server.url() + "/interface/i/user/login")
                .post(new FormBody.Builder().add("userName", "zhangwei").add("password", "zw123456").build()).build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            answer = response.body().string();
        }
        RNLoginActivity activity = Robolectric.buildActivity(RNLoginActivity.class).setup().get();

        ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactToLocalManager.class).loginSuccess(answer);

        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetGesturePwdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppUtils.isLogged());
        assertEquals("u1001", AppUtils.getTokenInfo().getUid());
        assertTrue(activity.isFinishing());
    }
}
