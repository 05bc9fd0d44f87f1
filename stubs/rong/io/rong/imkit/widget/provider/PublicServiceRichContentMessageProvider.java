// Stand-in for RongCloud IMKit's PublicServiceRichContentMessageProvider (IMKit's renderer is not run here): it shows the
// message's summary as text.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.PublicServiceRichContentMessage;

public class PublicServiceRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceRichContentMessage> {
    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage data) {
        return new SpannableString(data.getMessage().getTitle());
    }
}
