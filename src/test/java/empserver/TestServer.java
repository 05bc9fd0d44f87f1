package empserver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.rules.ExternalResource;

/** The server stand-in started in-process on a free port, with emp.server pointing at it. */
public class TestServer extends ExternalResource {
    public EmpServer server;

    @Override
    protected void before() throws IOException {
        server = EmpServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty("emp.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("emp.server");
    }

    /** Logs in over plain HTTP; the answer's data, with info.did put in as "did". */
    public JSONObject login(String userName, String password) throws IOException {
        Request request = new Request.Builder().url(server.url() + "/interface/i/user/login")
                .post(new FormBody.Builder().add("userName", userName).add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            JSONObject data = answer.getJSONObject("data");
            data.put("did", answer.getJSONObject("info").getString("did"));
            return data;
        }
    }

    /** An IM token for a login's user token, as the app asks for one. */
    public String imToken(String userToken) throws IOException {
        return post("/interface/i/rongcloud/user/token", "usertoken", userToken).getJSONObject("data").getString("token");
    }

    /** A call to the IM part, as another user's IM client makes it: im("send", "token", t, ...). */
    public JSONObject im(String call, String... params) throws IOException {
        return post("/im/" + call, params);
    }

    private JSONObject post(String path, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url(server.url() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Runs the main looper (where the callbacks arrive) until done, for at most 30 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
