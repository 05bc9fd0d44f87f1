package com.mivinia.call;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;
import com.mivinia.call.bridge.IAppUtils;
import com.mivinia.call.bridge.TokenInfo;

/** The host's side of the bridge, for tests: a logged-in user and the host's settings. */
public class TestAppUtils implements IAppUtils {
    private final String userId;
    public boolean disableContactPhone;

    public TestAppUtils(String userId) {
        this.userId = userId;
    }

    @Override public String getBASE_API_URL() { return "http://127.0.0.1/"; }
    @Override public String getBASE_H5_URL() { return "http://127.0.0.1/"; }
    @Override public String getJ_ECODE() { return ""; }
    @Override public String getUserId() { return userId; }
    @Override public String getDid() { return "did"; }
    @Override public String getUserToken() { return "token-" + userId; }
    @Override public String getApiUrl(String path) { return getBASE_API_URL() + path; }
    @Override public boolean showApiSucceedErrorToast(BaseResponse response) { return response == null || !response.isSucceed(); }
    @Override public boolean showApiSucceedErrorToast(BaseResponsei3 response) { return response == null || response.getResult() == null; }
    @Override public void showApiErrorToast() { }
    @Override public boolean useImId() { return true; }
    @Override public TokenInfo getTokenInfo() { return new TokenInfo(userId, userId, getDid(), getUserToken()); }
    @Override public void startPrivateChatByImid(String imId, String displayName) { }
    @Override public String getCurrentUserDepartmentIds() { return ""; }
    @Override public String getAppAssistJobNumber() { return ""; }
    @Override public String getInnerMailPath() { return ""; }
    @Override public boolean externalEmailJumpSupport() { return false; }
    @Override public boolean RONGCLOUDE_DISABLED() { return false; }
    @Override public boolean disableContactPhone() { return disableContactPhone; }
    @Override public boolean getphonebyid() { return false; }
    @Override public boolean showallDepartments() { return false; }
    @Override public String innerMailName() { return ""; }
    @Override public boolean innerMailSupport() { return false; }
}
