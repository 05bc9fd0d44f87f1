/*
 * Shows ShareMsg items with the same card layout and helpers as MyArticleMsgItemProvider, so
 * shared links and articles look and behave the same.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.message.ShareMsg;
import io.rong.sight.R;

/**
 * A shared page: a card with its title, text and picture; a tap opens it in the web view.
 */
@ProviderTag(messageContent = ShareMsg.class, showReadState = true)
public class MyShareMsgItemProvider extends IContainerItemProvider.MessageProvider<ShareMsg> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ShareMsg content, UIMessage message) {
        // The share's content field fills the text slot that an article fills with its digest.
        MyArticleMsgItemProvider.bindCard(v, content.getTitle(), content.getContent(), content.getImageUrl());
    }

    @Override
    public void onItemClick(View view, int position, ShareMsg content, UIMessage message) {
        MyArticleMsgItemProvider.open(view, content.getUrl(), content.getTitle());
    }

    @Override
    public Spannable getContentSummary(ShareMsg data) {
        // The same null handling as the article summary, but with its own tag.
        return new SpannableString("[分享] " + (data.getTitle() == null ? "" : data.getTitle()));
    }
}
