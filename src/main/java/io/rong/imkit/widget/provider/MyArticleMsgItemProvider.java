/*
 * Shows ArticleMsg items in chat as a card inflated from rc_item_rich_content_message. bindView
 * fills the title, digest and picture through bindCard. A tap passes the url and title to open,
 * and the list summary puts a fixed tag before the title. bindCard and open are static,
 * package-level helpers that MyShareMsgItemProvider also calls, so any change to them changes both
 * cards.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrira.im.webview.CommonWebViewActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.message.ArticleMsg;
import io.rong.sight.R;

/**
 * An article: a card with its title, text and picture; a tap opens it in the web view.
 */
@ProviderTag(messageContent = ArticleMsg.class, showReadState = true)
public class MyArticleMsgItemProvider extends IContainerItemProvider.MessageProvider<ArticleMsg> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with attachToRoot set to false, so the inflater does not add the view to group
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ArticleMsg content, UIMessage message) {
        bindCard(v, content.getTitle(), content.getDigest(), content.getImageUrl());
    }

    @Override
    public void onItemClick(View view, int position, ArticleMsg content, UIMessage message) {
        open(view, content.getUrl(), content.getTitle());
    }

    /** Fills a card of rc_item_rich_content_message; without a picture its image is hidden. */
    static void bindCard(View v, String title, String text, String imageUrl) {
        ((TextView) v.findViewById(R.id.rc_title)).setText(title);
        ((TextView) v.findViewById(R.id.rc_content)).setText(text);
        AsyncImageView image = (AsyncImageView) v.findViewById(R.id.rc_img);
        // TextUtils.isEmpty treats both null and the empty string as having no picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            image.setResource(imageUrl, 0);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /** Opens a card's address, if it has one, in the web view. */
    static void open(View view, String url, String title) {
        // Null and empty addresses are both skipped, so tapping such a card does nothing.
        if (!TextUtils.isEmpty(url)) {
            CommonWebViewActivity.start(view.getContext(), url, title, false);
        }
    }

    @Override
    public Spannable getContentSummary(ArticleMsg data) {
        // A null title yields only the tag and a trailing space, never the word null.
        return new SpannableString("[文章] " + (data.getTitle() == null ? "" : data.getTitle()));
    }
}
