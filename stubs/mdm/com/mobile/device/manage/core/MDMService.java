// Stand-in for the mobile device management (MDM) SDK's service; no MDM server or device
// policy is run here.
package com.mobile.device.manage.core;

import android.content.Context;

public class MDMService {
    private static final MDMService INSTANCE = new MDMService();

    public static MDMService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String did) {
    }
}
