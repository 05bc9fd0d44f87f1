package com.talrira.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.PreferenceHelper;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the manifest's application starts as its onCreate says. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startUpInitialisesImContactBridgeAndLockTime() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertSame(app, MyApplication.getAppContext());

        // IM on (RONGCLOUDE_DISABLED is "false")
        assertNotNull(RongIM.getInstance());

        // the contact module reaches the host through the installed bridge
        assertEquals(AppUtils.BASE_API_URL, com.mivinia.call.bridge.AppUtils.getBASE_API_URL());
        assertEquals(AppUtils.J_ECODE, com.mivinia.call.bridge.AppUtils.getJ_ECODE());

        // the lock timer is seeded with the start time
        assertTrue(PreferenceHelper.getLong("lock_onpause_time", 0) > 0);
    }
}
