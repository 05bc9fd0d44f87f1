/*
 * Shows a FileResponseMessage in a single plain TextView. The summary line with the file name
 * comes first, then the size and the status on their own lines when they are present. A tap opens
 * the file's address in the web view, with the file name as the title.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrira.im.webview.CommonWebViewActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.message.FileResponseMessage;

/**
 * A file answer: the file's name, size and state; a tap opens the file's address in the web view.
 */
@ProviderTag(messageContent = FileResponseMessage.class, showReadState = true)
public class MyFileResponseMessageProvider extends IContainerItemProvider.MessageProvider<FileResponseMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, FileResponseMessage content, UIMessage message) {
        // Example: name report.pdf, size 2 MB and an empty status give two lines, the tagged name
        // and then 2 MB. The status line is left out.
        StringBuilder text = new StringBuilder(getContentSummary(content));
        if (!TextUtils.isEmpty(content.getFileSize())) text.append('\n').append(content.getFileSize());
        if (!TextUtils.isEmpty(content.getStatus())) text.append('\n').append(content.getStatus());
        ((TextView) v).setText(text);
    }

    @Override
    public void onItemClick(View view, int position, FileResponseMessage content, UIMessage message) {
        // With no address, whether null or empty, a tap does nothing.
        if (!TextUtils.isEmpty(content.getFileUrl())) {
            CommonWebViewActivity.start(view.getContext(), content.getFileUrl(), content.getFileName(), false);
        }
    }

    @Override
    public Spannable getContentSummary(FileResponseMessage data) {
        // A null file name gives just the tag, so both the list and the bubble show no null text.
        return new SpannableString("[文件] " + (data.getFileName() == null ? "" : data.getFileName()));
    }
}
