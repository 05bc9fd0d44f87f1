package com.talrira.im.ui.rong.manager;

import android.content.Context;

import com.mivinia.call.dao.DaoUtils;
import com.talrira.im.ui.rong.utils.UserInfoCreator;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * The app-wide IM listeners: when the IM server says this account signed in elsewhere, the
 * session ends here (AppUtils.kickedOfflineByOtherClient) and the screens go back to login. It
 * gives IMKit the names and pictures of IM users from the contact store (UserInfoCreator).
 */
public class SealAppContext implements RongIMClient.ConnectionStatusListener, RongIM.UserInfoProvider {
    private static SealAppContext instance;
    private final Context context;

    private SealAppContext(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SealAppContext(context.getApplicationContext());
        }
        RongIM.setConnectionStatusListener(instance);
        RongIM.setUserInfoProvider(instance, true);
    }

    @Override
    public UserInfo getUserInfo(String imid) {
        return UserInfoCreator.create(DaoUtils.getInstance().getUserByImid(imid));
    }

    public static SealAppContext getInstance() {
        return instance;
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        LogUtils.i("SealAppContext", "IM connection: " + status);
        if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            AppUtils.kickedOfflineByOtherClient();
        }
    }
}
