// Stand-in for RongCloud IMKit's FilePlugin: picks files and sends each as a FileMessage in the
// extension's conversation. The picker answers with the "sendSelectedFiles" set of FileInfo, as
// IMKit's file manager does; a plain content answer (a file path Uri) is taken as one file.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FilePlugin implements IPluginModule {
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF2196F3);
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        // The system's picker is used here; IMKit's FilePlugin opens its own file manager screen,
        // which answers with sendSelectedFiles.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        extension.startActivityForPluginResult(intent, 24, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || extension == null || RongIM.getInstance() == null) {
            return;
        }
        Set<FileInfo> files = (Set<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
        if (files == null && data.getData() != null && data.getData().getPath() != null) {
            files = new HashSet<>();
            File file = new File(data.getData().getPath());
            FileInfo info = new FileInfo();
            info.setFilePath(file.getPath());
            info.setFileName(file.getName());
            files.add(info);
        }
        if (files == null) {
            return;
        }
        for (FileInfo info : files) {
            FileMessage content = FileMessage.obtain(Uri.parse("file://" + info.getFilePath()));
            if (content != null) {
                content.setType(info.getSuffix());
                // Sent with plain sendMessage and no callbacks here; IMKit's plugin uses
                // sendMediaMessage, which uploads the file and reports progress.
                RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), content),
                        null, null, null);
            }
        }
    }
}
