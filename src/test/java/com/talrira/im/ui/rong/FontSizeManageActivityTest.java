package com.talrira.im.ui.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.talrira.im.R;
import com.talrira.im.api.model.UserInfo;
import com.talrira.im.manager.FontSizeManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: the user drags the font size and "完成" keeps it for him. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeManageActivityTest {

    @Test
    public void draggedSizeIsSavedForTheUser() {
        AppUtils.saveCurrentUserInfo(JSONUtils.fromJsonString("{\"id\":\"u7\"}", UserInfo.class));
        FontSizeManageActivity activity = Robolectric.buildActivity(FontSizeManageActivity.class).setup().get();
        SeekBar seekBar = activity.findViewById(R.id.seekBarFontSize);
        assertEquals(44, seekBar.getProgress()); // the default size

        seekBar.setProgress(36);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 36, true);
        activity.getBtn_right().performClick();

        assertEquals(36, FontSizeManager.get());
        assertTrue(activity.isFinishing());
    }
}
