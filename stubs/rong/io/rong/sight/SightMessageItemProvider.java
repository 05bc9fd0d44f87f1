// Stand-in for RongCloud's SightMessageItemProvider: a short video's name and length; a tap plays
// it in the device's video player.
package io.rong.sight;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.SightMessage;

@ProviderTag(messageContent = SightMessage.class)
public class SightMessageItemProvider extends IContainerItemProvider.MessageProvider<SightMessage> {
    @Override
    public void bindView(View v, int position, SightMessage content, UIMessage message) {
        ((TextView) v).setText("▶ " + content.getName() + " " + content.getDuration() + "\"");
    }

    @Override
    public void onItemClick(View view, int position, SightMessage content, UIMessage message) {
        String uri = content.getLocalPath() != null ? content.getLocalPath() : content.getMediaUrl();
        if (uri != null) {
            // The video goes to the device's player, where IMKit's Sight module plays it in its
            // own screen.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), "video/*"));
        }
    }

    @Override
    public Spannable getContentSummary(SightMessage data) {
        return new SpannableString("[小视频]");
    }
}
