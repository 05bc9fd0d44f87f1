// Stand-in for RongCloud IMKit's IExtensionClickListener: what the chat input (RongExtension)
// tells its host: send the typed text, picked pictures, the voice button's touches, keys typed
// in the text field and a tap on a "+" panel entry. A listener takes only the calls it needs.
package io.rong.imkit;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import io.rong.imkit.plugin.IPluginModule;

import java.util.List;

public interface IExtensionClickListener {
    default void onSendToggleClick(View v, String text) {
    }

    default void onImageResult(List<Uri> selectedImages, boolean origin) {
    }

    default void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    default boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    default void onPluginClicked(IPluginModule pluginModule, int position) {
    }
}
