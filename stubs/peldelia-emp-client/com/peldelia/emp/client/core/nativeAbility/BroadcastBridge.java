// Stand-in for the Peldelia EMP client SDK's broadcast bridge: hands a message for the micro-app
// pages to the app as a broadcast (action ACTION, extra "data" = the JSON text).
package com.peldelia.emp.client.core.nativeAbility;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;

public class BroadcastBridge {
    public static final String ACTION = "com.peldelia.emp.client.BROADCAST";
    private final BaseActivity activity;

    public BroadcastBridge(BaseActivity activity) {
        this.activity = activity;
    }

    public void sendBroadCast(JSONObject json) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("data", json.toJSONString());
        activity.sendBroadcast(intent);
    }
}
