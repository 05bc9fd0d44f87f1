// Stand-in for the mobile device management (MDM) SDK's service; no MDM server or device
// policy is run here: it remembers the device id it was started with.
package com.mobile.device.manage.core;

import android.content.Context;

public class MDMService {
    private static final MDMService INSTANCE = new MDMService();
    private String did;

    public static MDMService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }
}
