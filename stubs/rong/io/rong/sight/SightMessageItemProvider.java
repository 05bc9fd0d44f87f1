// Stand-in for RongCloud IMKit's SightMessageItemProvider (IMKit's renderer is not run here): it shows the
// message's summary as text.
package io.rong.sight;

import android.text.Spannable;
import android.text.SpannableString;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import io.rong.message.SightMessage;

public class SightMessageItemProvider extends IContainerItemProvider.MessageProvider<SightMessage> {
    @Override
    public Spannable getContentSummary(SightMessage data) {
        return new SpannableString("[小视频]");
    }
}
