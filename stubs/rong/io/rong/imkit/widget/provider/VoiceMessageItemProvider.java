// Stand-in for RongCloud IMKit's VoiceMessageItemProvider (IMKit's renderer is not run here): it shows the
// message's summary as text.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.content.Context;

import io.rong.message.VoiceMessage;

public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    protected final Context context;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }
}
