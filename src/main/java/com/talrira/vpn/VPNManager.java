package com.talrira.vpn;

import android.app.Activity;

import com.talrira.im.utils.AppUtils;

/**
 * The VPN of the builds that reach their servers through one (AppUtils.isVPNEnabled): screens
 * that need the servers report when they come to the front; other builds have no VPN.
 */
public class VPNManager {
    private static final VPNManager INSTANCE = new VPNManager();
    private Activity front;

    public static VPNManager instance() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        if (AppUtils.isVPNEnabled()) {
            front = activity;
        }
    }
}
