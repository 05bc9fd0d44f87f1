// Stand-in for RongCloud IMKit's FileMessageItemProvider (IMKit's renderer is not run here): it shows the
// message's summary as text.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.FileMessage;

public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {
    @Override
    public Spannable getContentSummary(FileMessage data) {
        return new SpannableString("[文件] " + (data.getName() == null ? "" : data.getName()));
    }
}
