package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.message.ShareMsg;

@ProviderTag(messageContent = ShareMsg.class, showReadState = true)
public class MyShareMsgItemProvider extends IContainerItemProvider.MessageProvider<ShareMsg> {

    @Override
    public Spannable getContentSummary(ShareMsg data) {
        return new SpannableString("[分享] " + (data.getTitle() == null ? "" : data.getTitle()));
    }
}
