// Stand-in for RongCloud IMKit's ImageMessageItemProvider (IMKit's renderer is not run here): it shows the
// message's summary as text.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.ImageMessage;

public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }
}
