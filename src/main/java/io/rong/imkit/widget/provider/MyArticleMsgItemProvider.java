package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.message.ArticleMsg;

@ProviderTag(messageContent = ArticleMsg.class, showReadState = true)
public class MyArticleMsgItemProvider extends IContainerItemProvider.MessageProvider<ArticleMsg> {

    @Override
    public Spannable getContentSummary(ArticleMsg data) {
        return new SpannableString("[文章] " + (data.getTitle() == null ? "" : data.getTitle()));
    }
}
