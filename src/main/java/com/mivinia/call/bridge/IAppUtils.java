/*
 * Contract that the host application implements and registers through AppUtils.init to supply
 * URLs, session values, feature flags, toasts and chat actions. Each method is reached through a
 * static AppUtils method of the same name, with arguments passed on unchanged.
 */
package com.mivinia.call.bridge;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;

public interface IAppUtils {
    public String getBASE_API_URL();

    public String getBASE_H5_URL();

    public String getJ_ECODE();

    public String getUserId();

    public String getDid();

    public String getUserToken();

    /**
     * Receives the path given to AppUtils.getApiUrl and returns the full URL the caller will use.
     */
    public String getApiUrl(String path);

    public boolean showApiSucceedErrorToast(BaseResponse response);

    public boolean showApiSucceedErrorToast(BaseResponsei3 response);

    public void showApiErrorToast();

    public boolean useImId();

    public TokenInfo getTokenInfo();

    public void startPrivateChatByImid(final String imId, final String displayName);

    public String getCurrentUserDepartmentIds();

    public String getAppAssistJobNumber();

    public String getInnerMailPath();

    public boolean externalEmailJumpSupport();

    public boolean RONGCLOUDE_DISABLED();

    public boolean disableContactPhone();

    public boolean getphonebyid();

    public boolean showallDepartments();

    public String innerMailName();

    public boolean innerMailSupport();
}
