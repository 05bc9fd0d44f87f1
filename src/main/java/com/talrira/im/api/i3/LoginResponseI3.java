package com.talrira.im.api.i3;

import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.model.UserInfo;

/**
 * The i3 login answer: the user's profile, the account record in additional.user, the API token
 * and the device id.
 */
public class LoginResponseI3 extends BaseResponsei3<LoginResponseI3.LoginData> {

    public static class LoginData {
        private UserInfo userInfo;
        private Additional additional;
        private String usertoken;
        private String did;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public Additional getAdditional() {
            return additional;
        }

        public String getUsertoken() {
            return usertoken;
        }

        public String getDid() {
            return did;
        }
    }

    public static class Additional {
        private UserInfo user;

        public UserInfo getUser() {
            return user;
        }
    }
}
