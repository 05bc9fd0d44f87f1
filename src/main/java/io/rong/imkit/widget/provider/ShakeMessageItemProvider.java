package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.message.ShakeMessage;

@ProviderTag(messageContent = ShakeMessage.class, showReadState = true)
public class ShakeMessageItemProvider extends IContainerItemProvider.MessageProvider<ShakeMessage> {

    @Override
    public Spannable getContentSummary(ShakeMessage data) {
        return new SpannableString("[抖一抖] " + (data.getContent() == null ? "" : data.getContent()));
    }
}
