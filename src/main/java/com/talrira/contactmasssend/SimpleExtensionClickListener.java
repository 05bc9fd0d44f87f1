package com.talrira.contactmasssend;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.plugin.IPluginModule;

/**
 * An IExtensionClickListener that does nothing, for listeners that take only some of its calls.
 */
public class SimpleExtensionClickListener implements IExtensionClickListener {
    @Override
    public void onSendToggleClick(View v, String text) {
    }

    @Override
    public void onImageResult(List<Uri> selectedImages, boolean origin) {
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
    }
}
