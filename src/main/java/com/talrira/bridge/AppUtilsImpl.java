/*
 * Implements the contact module's IAppUtils, mostly by forwarding to the host app's static
 * AppUtils: base addresses, the current session's uid, did and token, build flags and string
 * settings. showApiSucceedErrorToast does its own checks and toasts the server's message or a
 * generic error. getCurrentUserDepartmentIds looks the user up in the contact database through
 * DaoUtils. getTokenInfo copies the host's token data, together with the user's IM id, into the
 * module's own TokenInfo type.
 */
package com.talrira.bridge;

import android.text.TextUtils;

import com.talrira.im.R;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;
import com.mivinia.call.bridge.IAppUtils;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

/**
 * The host app as the contact module sees it (com.mivinia.call.bridge.AppUtils): addresses,
 * the session and the build flags come from com.talrira.im.utils.AppUtils.
 */
public class AppUtilsImpl implements IAppUtils {

    @Override
    public String getBASE_API_URL() {
        return AppUtils.BASE_API_URL;
    }

    @Override
    public String getBASE_H5_URL() {
        return AppUtils.BASE_H5_URL;
    }

    @Override
    public String getJ_ECODE() {
        return AppUtils.J_ECODE;
    }

    @Override
    public String getUserId() {
        return AppUtils.getTokenInfo().getUid();
    }

    @Override
    public String getDid() {
        return AppUtils.getTokenInfo().getDid();
    }

    @Override
    public String getUserToken() {
        return AppUtils.getTokenInfo().getUserToken();
    }

    @Override
    public String getApiUrl(String path) {
        return AppUtils.getApiUrl(path);
    }

    /** As AppUtils' own: true for a missing or failed answer, toasting its message. */
    @Override
    public boolean showApiSucceedErrorToast(BaseResponse response) {
        // A toast appears only for a non-null response that failed and carries info. A null
        // response, or a failure without info, gets no toast but still returns true below.
        if (response != null && !response.isSucceed() && response.getInfo() != null) {
            String msg = response.getInfo().getMsg();
            // An empty or null message falls back to the generic request_error string.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show(R.string.request_error);
            }
        }
        // Example: null gives true with no toast; a successful response gives false.
        return response == null || !response.isSucceed();
    }

    /** As AppUtils' own: true (with a toast) for a missing answer or result. */
    @Override
    public boolean showApiSucceedErrorToast(BaseResponsei3 response) {
        // Unlike the BaseResponse overload, this one toasts for a null response too, and it judges
        // success only by a non-null result.
        if (response == null || response.getResult() == null) {
            ToastUtils.show(R.string.request_error);
            return true;
        }
        return false;
    }

    @Override
    public void showApiErrorToast() {
        AppUtils.showApiErrorToast();
    }

    @Override
    public boolean useImId() {
        return AppUtils.useImId();
    }

    @Override
    public com.mivinia.call.bridge.TokenInfo getTokenInfo() {
        TokenInfo info = AppUtils.getTokenInfo();
        // Combines two AppUtils sources: uid, did and token come from the token info, and the IM
        // id comes from the user record.
        return new com.mivinia.call.bridge.TokenInfo(info.getUid(), AppUtils.getUser().getImid(), info.getDid(), info.getUserToken());
    }

    @Override
    public void startPrivateChatByImid(String imId, String displayName) {
        AppUtils.startPrivateChatByImid(imId, displayName);
    }

    /** The logged-in user's department and his other departments, comma-joined; "" when unknown. */
    @Override
    public String getCurrentUserDepartmentIds() {
        String uid = AppUtils.getTokenInfo().getUid();
        // Without a uid the database is not queried and the result is an empty string.
        DepartmentMemberBean me = uid == null ? null : DaoUtils.getInstance().getUserById(uid);
        if (me == null) {
            return "";
        }
        // Example: deptId 12 with pluralityDeptId "30,41" gives "12,30,41"; with an empty
        // plurality value the result is just "12".
        String ids = String.valueOf(me.realmGet$deptId());
        String others = me.realmGet$pluralityDeptId();
        return TextUtils.isEmpty(others) ? ids : ids + "," + others;
    }

    /** The job number of the app's assistant account (build flag appAssistJobNumber), or "". */
    @Override
    public String getAppAssistJobNumber() {
        return AppUtils.getString("appAssistJobNumber", "");
    }

    @Override
    public String getInnerMailPath() {
        return AppUtils.getString("InnerMailPath", "");
    }

    @Override
    public boolean externalEmailJumpSupport() {
        return AppUtils.externalEmailJumpSupport();
    }

    @Override
    public boolean RONGCLOUDE_DISABLED() {
        return AppUtils.RONGCLOUDE_DISABLED();
    }

    @Override
    public boolean disableContactPhone() {
        return AppUtils.disableContactPhone();
    }

    @Override
    public boolean getphonebyid() {
        return AppUtils.getphonebyid();
    }

    @Override
    public boolean showallDepartments() {
        return AppUtils.showallDepartments();
    }

    @Override
    public String innerMailName() {
        return AppUtils.innerMailName();
    }

    @Override
    public boolean innerMailSupport() {
        return AppUtils.innerMailSupport();
    }
}
