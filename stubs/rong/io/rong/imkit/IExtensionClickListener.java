// Stand-in for RongCloud IMKit's IExtensionClickListener: what the chat input (RongExtension)
// tells its host: send the typed text, picked pictures, the voice button's touches, keys typed
// in the text field and a tap on a "+" panel entry.
package io.rong.imkit;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import io.rong.imkit.plugin.IPluginModule;

import java.util.List;

public interface IExtensionClickListener {
    void onSendToggleClick(View v, String text);

    void onImageResult(List<Uri> selectedImages, boolean origin);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    boolean onKey(View v, int keyCode, KeyEvent event);

    void onPluginClicked(IPluginModule pluginModule, int position);
}
