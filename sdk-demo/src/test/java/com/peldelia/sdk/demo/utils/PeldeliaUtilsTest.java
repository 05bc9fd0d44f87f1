/*
 * Checks that sendPeldeliaBroadcast takes text or an object but not both. The call with both only
 * shows a toast, while the call with just text goes out as one system broadcast whose "data" extra
 * holds the type, the value and paramIsObject.
 */
package com.peldelia.sdk.demo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.AppStoreActivity;
import com.peldelia.emp.client.core.nativeAbility.BroadcastBridge;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeldeliaUtilsTest {
    @Test
    public void broadcastCarriesExactlyOneValue() {
        Application app = RuntimeEnvironment.getApplication();
        AppStoreActivity host = Robolectric.setupActivity(AppStoreActivity.class);
        // The first call carries text only and is sent; the second adds an object and is refused.
        PeldeliaUtils.sendPeldeliaBroadcast(host, "photoResult", "saved", null);
        PeldeliaUtils.sendPeldeliaBroadcast(host, "photoResult", "saved", new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("参数只能有一种", ShadowToast.getTextOfLatestToast());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // A single broadcast in total proves the refused call sent nothing.
        assertEquals(1, sent.size());
        assertEquals(BroadcastBridge.ACTION, sent.get(0).getAction());
        JSONObject data = JSONObject.parseObject(sent.get(0).getStringExtra("data"));
        assertEquals("photoResult", data.getString("type"));
        assertEquals("saved", data.getString("param"));
        // A text value is marked paramIsObject false, unlike the object results the camera tests
        // see.
        assertEquals(false, data.getBoolean("paramIsObject"));
    }
}
