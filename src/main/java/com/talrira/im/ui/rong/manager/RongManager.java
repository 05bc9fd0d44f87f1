/*
 * Connects the IM client with the stored token. It returns early when the IM service is disabled,
 * no token is stored or the client is not set up. A refused token is cleared from the stored token
 * info; other outcomes are only logged.
 */
package com.talrira.im.ui.rong.manager;

import android.text.TextUtils;

import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.RongServerUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Connects the IM client with the stored IM token (TokenInfo.rongToken) as the logged-in user.
 * A token the IM server refuses is dropped, so the next login fetches a new one.
 */
public enum RongManager {
    INSTANCE;

    public void connect() {
        if (AppUtils.RONGCLOUDE_DISABLED()) {
            return;
        }
        final TokenInfo tokenInfo = AppUtils.getTokenInfo();
        String token = tokenInfo.getRongToken();
        if (TextUtils.isEmpty(token)) {
            LogUtils.e("RongManager: no IM token to connect with");
            return;
        }
        if (RongIM.getInstance() == null) {
            LogUtils.e("RongManager: the IM client is not initialised in this process");
            return;
        }
        // Runs before connect, so the server setting for the user's zone is in place when
        // connecting starts.
        RongServerUtil.setServerInfo(AppUtils.getCurrentUserInfo().getZone());
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.e("RongManager: IM token refused");
                // Cleared and saved so the refused token is not reused; the next connect stops at
                // the empty-token check.
                tokenInfo.setRongToken(null);
                AppUtils.saveTokenInfo(tokenInfo);
            }

            @Override
            public void onSuccess(String userId) {
                LogUtils.i("RongManager: connected");
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtils.e("RongManager: connect failed " + e);
            }
        });
    }
}
