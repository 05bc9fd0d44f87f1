package com.talrira.im;

import com.talrira.im.api.base.BaseResponsei3;

/**
 * The answer of the Gnet (conference calendar) token call: the Gnet user id and its login token.
 */
public class GnetTokenResponse extends BaseResponsei3<GnetTokenResponse.GnetToken> {

    public static class GnetToken {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
