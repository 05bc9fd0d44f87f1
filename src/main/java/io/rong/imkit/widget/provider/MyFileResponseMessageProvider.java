package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.message.FileResponseMessage;

@ProviderTag(messageContent = FileResponseMessage.class, showReadState = true)
public class MyFileResponseMessageProvider extends IContainerItemProvider.MessageProvider<FileResponseMessage> {

    @Override
    public Spannable getContentSummary(FileResponseMessage data) {
        return new SpannableString("[文件] " + (data.getFileName() == null ? "" : data.getFileName()));
    }
}
