package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.model.UserInfo;

/**
 * The answer of the login: the user's profile and the API token; info.did is the device id of
 * this login.
 */
public class LoginResponse extends BaseResponse<LoginResponse.LoginData> {

    public static class LoginData {
        private UserInfo userInfo;
        private String userToken;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public String getUserToken() {
            return userToken;
        }
    }
}
