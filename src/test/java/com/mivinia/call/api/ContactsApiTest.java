package com.mivinia.call.api;

import static empserver.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;
import com.mivinia.call.api.model.JoinGroupData;
import com.mivinia.call.api.model.JoinGroupData20170222;
import com.mivinia.call.bean.DataBean;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.IAppUtils;
import com.mivinia.call.bridge.TokenInfo;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.net.ServerSetting;
import com.mivinia.call.realm.MyRealmMigration_2_0;
import com.mivinia.call.util.PreferenceUtil;
import com.mivinia.call.util.UserPreferenceUtil;

import empserver.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The contacts module's API calls (com.mivinia.call.api.APIUtils) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsApiTest {
    @Rule
    public TestServer server = new TestServer();

    /** The host side of the bridge as the app fills it: the session of a login. */
    static class Host implements IAppUtils {
        final TokenInfo token;

        Host(JSONObject login) {
            JSONObject user = login.getJSONObject("userInfo");
            token = new TokenInfo(user.getString("id"), user.getString("imid"), login.getString("did"), login.getString("userToken"));
        }

        public String getBASE_API_URL() { return ServerSetting.url("https://moa.customer.example/interface/"); }
        public String getBASE_H5_URL() { return ServerSetting.url("https://moa.customer.example:8090/"); }
        public String getJ_ECODE() { return "sgjt"; }
        public String getUserId() { return token.getUid(); }
        public String getDid() { return token.getDid(); }
        public String getUserToken() { return token.getUserToken(); }
        public String getApiUrl(String path) { return getBASE_API_URL() + path; }
        public boolean showApiSucceedErrorToast(BaseResponse response) { return response == null || !response.isSucceed(); }
        public boolean showApiSucceedErrorToast(BaseResponsei3 response) { return response == null || response.getResult() == null; }
        public void showApiErrorToast() { }
        public boolean useImId() { return true; }
        public TokenInfo getTokenInfo() { return token; }
        public void startPrivateChatByImid(String imId, String displayName) { }
        public String getCurrentUserDepartmentIds() { return ""; }
        public String getAppAssistJobNumber() { return ""; }
        public String getInnerMailPath() { return ""; }
        public boolean externalEmailJumpSupport() { return false; }
        public boolean RONGCLOUDE_DISABLED() { return false; }
        public boolean disableContactPhone() { return false; }
        public boolean getphonebyid() { return true; }
        public boolean showallDepartments() { return false; }
        public String innerMailName() { return ""; }
        public boolean innerMailSupport() { return false; }
    }

    /** Collects what a BaseModelCallback hears. */
    static class Answer<T> extends BaseModelCallback<T> {
        final AtomicReference<T> value = new AtomicReference<>();
        volatile Exception error;
        volatile boolean after;

        Answer(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onSuccess(T t, Call call, Response response) {
            value.set(t);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            error = e;
        }

        @Override
        public void onAfter(T t, Exception e) {
            after = true;
        }

        T get() {
            await(() -> after);
            assertNull(error);
            return value.get();
        }
    }

    @Before
    public void logIn() throws Exception {
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        AppUtils.init(new Host(server.login("zhangwei", "zw123456")));
    }

    private DataBean.ResultBean sync() {
        AtomicReference<String> body = new AtomicReference<>();
        APIUtils.getInstance().userSync(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body.set(s);
            }
        });
        await(() -> body.get() != null);
        return JSONObject.parseObject(body.get(), DataBean.class).getResult();
    }

    @Test
    public void userSyncAnswersByVersionWithTheRangeHash() throws Exception {
        DataBean.ResultBean full = sync();
        assertEquals(7, full.getDepts().size());
        assertEquals(12, full.getDeptMembers().size());
        assertEquals(130, full.getVersion());
        DepartmentMemberBean member = full.getDeptMembers().get(7);
        assertEquals("黄敏", member.realmGet$displayName());
        assertEquals("运维工程师", member.realmGet$duty().realmGet$dutyName());
        assertEquals("138****0008", member.realmGet$user().realmGet$phone());

        // what the address-book screen stores after a sync: only the changes since then come
        MyRealmMigration_2_0.migrateTimeVersionPost();
        UserPreferenceUtil.putString("time", "110");
        UserPreferenceUtil.putString("rangeMD5Str", full.getRangeMD5Str());
        DataBean.ResultBean delta = sync();
        assertEquals(1, delta.getDepts().size());
        assertEquals(Arrays.asList("u1008", "u1009", "u1012"), Arrays.asList(delta.getDeptMembers().get(0).realmGet$userId(),
                delta.getDeptMembers().get(1).realmGet$userId(), delta.getDeptMembers().get(2).realmGet$userId()));
        assertEquals("REMOVED", delta.getDeptMembers().get(2).realmGet$user().realmGet$status());
        assertEquals(full.getRangeMD5Str(), delta.getRangeMD5Str());

        server.server.setRange("u1001", Collections.singletonList(13L));
        DataBean.ResultBean narrowed = sync();
        assertNotEquals(full.getRangeMD5Str(), narrowed.getRangeMD5Str());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void favouritesAreKeptPerUser() {
        APIUtils api = APIUtils.getInstance();
        Answer<AddbookQueryResponse> added = new Answer<>(AddbookQueryResponse.class);
        api.addbookFavorite("u1005", added);
        assertFalse(AppUtils.showApiSucceedErrorToast(added.get()));

        Answer<AddbookQueryResponse> query = new Answer<>(AddbookQueryResponse.class);
        api.addbookQuery(query);
        assertEquals(Collections.singletonList("u1005"), (ArrayList<String>) query.get().getData());

        Answer<AddbookQueryResponse> removed = new Answer<>(AddbookQueryResponse.class);
        api.addbookUnfavorite("u1005", removed);
        assertFalse(AppUtils.showApiSucceedErrorToast(removed.get()));
        assertTrue(server.server.favorites("u1001").isEmpty());
    }

    @Test
    public void joinGroupCreatesThenAddsAndOneColleagueIsAPrivateChat() {
        APIUtils api = APIUtils.getInstance();
        Answer<JoinGroupResponse20170222> created = new Answer<>(JoinGroupResponse20170222.class);
        api.joinGroup20170222(null, null, Arrays.asList("chenjing", "yangfan"), created);
        JoinGroupData20170222 group = created.get().getData();
        assertEquals("张伟、陈静、杨帆", group.getName());

        Answer<JoinGroupResponse20170222> joined = new Answer<>(JoinGroupResponse20170222.class);
        api.joinGroup20170222(group.getId(), null, Collections.singletonList("zhaolei"), joined);
        assertEquals(group.getId(), joined.get().getData().getId());
        assertEquals(Arrays.asList("u1001", "u1005", "u1006", "u1007"), server.server.group(group.getId()).get("members"));

        Answer<JoinGroupResponse> single = new Answer<>(JoinGroupResponse.class);
        api.joinGroupNative(null, "u1010", single);
        JoinGroupData chat = single.get().getData();
        assertNull(chat.getId());
        assertEquals("吴婷", chat.getUserName());
    }

    @Test
    public void privacyEndpointGivesTheWholePhone() throws JSONException {
        Answer<BaseResponse> answer = new Answer<>(BaseResponse.class);
        APIUtils.getInstance().getUserphone("u1008", answer);
        assertEquals("13800010008", new org.json.JSONObject(answer.get().getData().toString()).getString("phone"));
    }

    @Test
    public void aReplacedOrUnknownTokenIsRefused() throws Exception {
        server.login("zhangwei", "zw123456"); // a new login replaces the session of the bridge
        Answer<AddbookQueryResponse> query = new Answer<>(AddbookQueryResponse.class);
        APIUtils.getInstance().addbookQuery(query);
        assertTrue(AppUtils.showApiSucceedErrorToast(query.get()));
        assertEquals(1444, query.get().getInfo().getCode());

        Host stranger = new Host(server.login("lina", "ln123456"));
        stranger.token.setUserToken("not-a-token");
        AppUtils.init(stranger);
        Answer<BaseResponse> phone = new Answer<>(BaseResponse.class);
        APIUtils.getInstance().getUserphone("u1008", phone);
        assertNotNull(phone.get().getInfo());
        assertEquals(1401, phone.get().getInfo().getCode());
    }
}
