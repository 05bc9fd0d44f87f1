// Stand-in for RongCloud IMKit's PublicServiceRichContentMessageProvider: a public-service card
// (layout rc_item_rich_content_message: rc_title, rc_content, rc_img) with the article's title,
// digest and picture; a tap opens its address.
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
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.sight.R;

@ProviderTag(messageContent = PublicServiceRichContentMessage.class, showPortrait = false, centerInHorizontal = true)
public class PublicServiceRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceRichContentMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message, group, false);
    }

    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage message) {
        ((TextView) v.findViewById(R.id.rc_title)).setText(content.getMessage().getTitle());
        ((TextView) v.findViewById(R.id.rc_content)).setText(content.getMessage().getDigest());
        if (!TextUtils.isEmpty(content.getMessage().getImageUrl())) {
            ((AsyncImageView) v.findViewById(R.id.rc_img)).setResource(content.getMessage().getImageUrl(), 0);
        }
    }

    /**
     * The address opens with ACTION_VIEW here; IMKit's provider opens it in its own web view
     * screen.
     */
    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        if (!TextUtils.isEmpty(content.getMessage().getUrl())) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getMessage().getUrl())));
        }
    }

    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage data) {
        return new SpannableString(data.getMessage().getTitle());
    }
}
