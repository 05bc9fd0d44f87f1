package com.talrira.im.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * A tap on a download notification ("action_download_finish" with the address in
 * "key_download_url"): the downloaded file opens in an app that shows its type.
 */
public class DownloadNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"action_download_finish".equals(intent.getAction())) {
            return;
        }
        String url = intent.getStringExtra("key_download_url");
        String path = url == null ? null
                : context.getSharedPreferences(DownloadHelper.PREFS, Context.MODE_PRIVATE).getString(url, null);
        if (path == null || !new File(path).isFile()) {
            return;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(view);
        } catch (android.content.ActivityNotFoundException e) {
            // no app for this type
        }
    }
}
