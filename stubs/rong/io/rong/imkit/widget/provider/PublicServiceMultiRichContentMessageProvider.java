// Stand-in for RongCloud IMKit's PublicServiceMultiRichContentMessageProvider (IMKit's renderer is not run here): it shows the
// message's summary as text.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.PublicServiceMultiRichContentMessage;

public class PublicServiceMultiRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceMultiRichContentMessage> {
    @Override
    public Spannable getContentSummary(PublicServiceMultiRichContentMessage data) {
        return new SpannableString(data.getMessages().isEmpty() ? "" : data.getMessages().get(0).getTitle());
    }
}
