package com.talrira.develop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Switch;

import com.talrira.im.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DevelopActivityTest {

    @Test
    public void cordovaDebugSwitchFollowsAndWritesTheStoredFlag() {
        DevelopManager.Companion.init((Application) RuntimeEnvironment.getApplication());
        DevelopManager manager = new DevelopManager();
        assertTrue(manager.setCordovaDebuggable(true));

        ActivityController<DevelopActivity> controller = Robolectric.buildActivity(DevelopActivity.class).setup();
        Switch cordova = controller.get().findViewById(R.id.switch_cordova_debuggable);
        assertTrue(cordova.isChecked());

        cordova.performClick();
        assertFalse(PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", true));
        assertFalse(manager.isCordovaDebuggable());
    }
}
