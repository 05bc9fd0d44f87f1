// Stand-in for RongCloud IMKit's RichContentMessageItemProvider: a card with title, text and
// picture (layout rc_item_rich_content_message); a tap opens its address.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.RichContentMessage;
import io.rong.sight.R;

@ProviderTag(messageContent = RichContentMessage.class)
public class RichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message, group, false);
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        ((TextView) v.findViewById(R.id.rc_title)).setText(content.getTitle());
        ((TextView) v.findViewById(R.id.rc_content)).setText(content.getContent());
        if (!TextUtils.isEmpty(content.getImgUrl())) {
            ((AsyncImageView) v.findViewById(R.id.rc_img)).setResource(content.getImgUrl(), 0);
        }
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        if (!TextUtils.isEmpty(content.getUrl())) {
            // The address goes to any app that handles ACTION_VIEW, where IMKit opens it in its
            // own web view screen.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUrl())));
        }
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return new SpannableString("[图文] " + data.getTitle());
    }
}
