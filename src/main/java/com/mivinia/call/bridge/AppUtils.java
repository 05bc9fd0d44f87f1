/*
 * Static facade that forwards configuration, session, feature-flag, toast and chat requests to one
 * IAppUtils implementation registered through init. Every forwarding method reads the shared
 * static bridge, so init must run before any other call; otherwise those calls throw
 * NullPointerException. Two methods work without the bridge: getImId reads the member directly,
 * and getUserByImId looks the member up through DaoUtils. startPrivateChat also uses that lookup
 * to resolve the IM id before it hands off to the bridge.
 */
package com.mivinia.call.bridge;

import android.content.Context;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

public class AppUtils {

    private static IAppUtils mIAppUtils;

    /**
     * Replaces any previously registered bridge; passing null makes every later forwarding call
     * fail.
     */
    public static void init(IAppUtils bridge) {

        mIAppUtils = bridge;
    }

    public static String getBASE_API_URL() {
        return mIAppUtils.getBASE_API_URL();
    }

    public static String getBASE_H5_URL() {
        return mIAppUtils.getBASE_H5_URL();
    }

    public static String getJ_ECODE() {
        return mIAppUtils.getJ_ECODE();
    }

    public static String getUserId() {
        return mIAppUtils.getUserId();
    }

    public static String getDid() {
        return mIAppUtils.getDid();
    }

    public static String getUserToken() {
        return mIAppUtils.getUserToken();
    }

    public static String getApiUrl(final String path) {
        return mIAppUtils.getApiUrl(path);
    }

    public static boolean showApiSucceedErrorToast(final BaseResponse response) {
        return mIAppUtils.showApiSucceedErrorToast(response);
    }

    public static boolean showApiSucceedErrorToast(final BaseResponsei3 response) {
        return mIAppUtils.showApiSucceedErrorToast(response);
    }

    public static void showApiErrorToast() {
        mIAppUtils.showApiErrorToast();
    }

    public static TokenInfo getTokenInfo() {
        return mIAppUtils.getTokenInfo();
    }

    public static void startPrivateChatByImid(final String imId, final String displayName) {
        mIAppUtils.startPrivateChatByImid(imId, displayName);
    }

    public static boolean useImId() {
        return mIAppUtils.useImId();
    }

    /**
     * Reads the id straight from the member without touching the bridge; user must be non-null or
     * this throws.
     */
    public static String getImId(final DepartmentMemberBean user) {
        return user.getImId();
    }

    /**
     * Treats uid as an IM id. If the local store holds a member with that id, the member's stored
     * imid is passed on. Otherwise uid itself is passed through, so a chat is always requested
     * either way.
     */
    public static void startPrivateChat(Context context, String uid, String displayName) {
        final DepartmentMemberBean bean = getUserByImId(uid);
        if (bean != null) {
            startPrivateChatByImid(bean.realmGet$imid(), displayName);
        } else {
            startPrivateChatByImid(uid, displayName);

        }
    }

    /**
     * Goes through the DaoUtils singleton rather than the registered bridge; startPrivateChat
     * treats a null result as "no local member".
     */
    public static DepartmentMemberBean getUserByImId(String targetId) {
        return DaoUtils.getInstance().getUserByImid(targetId);
    }


    public static String getCurrentUserDepartmentIds() {
        return mIAppUtils.getCurrentUserDepartmentIds();
    }

    public static String getAppAssistJobNumber() {
        return mIAppUtils.getAppAssistJobNumber();
    }


    public static String getInnerMailPath() {
        return mIAppUtils.getInnerMailPath();
    }

    public static boolean externalEmailJumpSupport() {
        return mIAppUtils.externalEmailJumpSupport();
    }


    public static boolean RONGCLOUDE_DISABLED() {
        return mIAppUtils.RONGCLOUDE_DISABLED();
    }

    public static boolean disableContactPhone() {
        return mIAppUtils.disableContactPhone();
    }

    public static boolean getphonebyid() {
        return mIAppUtils.getphonebyid();
    }

    public static boolean showallDepartments() {
        return mIAppUtils.showallDepartments();
    }


    public static String innerMailName() {
        return mIAppUtils.innerMailName();
    }

    public static boolean innerMailSupport() {
        return mIAppUtils.innerMailSupport();
    }
}
