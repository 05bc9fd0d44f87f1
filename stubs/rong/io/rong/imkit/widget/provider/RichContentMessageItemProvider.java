// Stand-in for RongCloud IMKit's RichContentMessageItemProvider (IMKit's renderer is not run here): it shows the
// message's summary as text.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.RichContentMessage;

public class RichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {
    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return new SpannableString("[图文] " + (data.getTitle() == null ? "" : data.getTitle()));
    }
}
