// Stand-in for RongCloud IMKit's VoiceMessageItemProvider: the clip's length; a tap plays it
// (AudioPlayManager), a second tap stops it.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ((TextView) v).setText("(((  " + content.getDuration() + "\"");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        Uri uri = content.getUri() == null ? null : Uri.parse(content.getUri());
        if (uri == null) return;
        if (uri.equals(AudioPlayManager.getInstance().getPlayingUri())) {
            AudioPlayManager.getInstance().stopPlay();
        } else {
            AudioPlayManager.getInstance().startPlay(view.getContext(), uri);
        }
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }
}
