package com.talrira.im;

import com.talrira.im.api.base.BaseResponse;

/**
 * The answer of the IM token call: the token the IM client connects with, and its IM user id.
 */
public class RongTokenResponse extends BaseResponse<RongTokenResponse.RongTokenData> {

    public static class RongTokenData {
        private String token;
        private String userId;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }
    }
}
