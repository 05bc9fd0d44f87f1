// Stand-in for RongCloud IMKit's FileMessageItemProvider: the file's name and size; a tap opens
// the file (its local copy, else its address).
package io.rong.imkit.widget.provider;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.FileMessage;

@ProviderTag(messageContent = FileMessage.class)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {
    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage message) {
        ((TextView) v).setText(content.getName() + "\n" + content.getSize() + " B");
    }

    /**
     * A tap starts a viewer directly here; IMKit's provider opens its own file preview screen.
     */
    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        String uri = content.getLocalPath() != null ? content.getLocalPath() : content.getFileUrl();
        if (uri != null) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    @Override
    public Spannable getContentSummary(FileMessage data) {
        return new SpannableString("[文件] " + data.getName());
    }
}
