/*
 * Shows a confirm dialog, and on agreement streams the address into a file on a new thread. It
 * updates the notification only when the whole-number percentage changes, records the saved path
 * under the address, then shows 100. On any failure it deletes the partial file and shows a toast.
 */
package com.talrira.im.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.format.Formatter;

import com.talrira.im.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file a web page offers: after the user agrees, it is saved in the app's download
 * folder on a background thread, with a progress notification (DownloadNotifyHelper) that
 * opens the file when tapped. Where each address was saved is kept in the "downloads" preferences.
 */
public class DownloadHelper {
    static final String PREFS = "downloads";

    public static void saveFileDialog(final Activity activity, final String url, long contentLength, final String fileName) {
        // The size is shown only for a positive length; an unknown length (-1) shows the file name
        // alone.
        String size = contentLength > 0 ? "（" + Formatter.formatFileSize(activity, contentLength) + "）" : "";
        new AlertDialog.Builder(activity)
                .setTitle("下载文件")
                .setMessage(fileName + size)
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the application context reaches the thread and the notification,
                        // not the activity.
                        download(activity.getApplicationContext(), url, fileName);
                    }
                })
                .show();
    }

    static void download(final Context context, final String url, final String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so the file goes
        // under internal storage instead.
        if (dir == null) dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        // fileName is used as given; FileOutputStream overwrites a file of the same name.
        final File file = new File(dir, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadNotifyHelper notify = DownloadNotifyHelper.getInstance(context);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    long total = conn.getContentLength();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Scaled to 99 so that 100 appears only after the path is recorded;
                            // e.g. 5000 of 10000 bytes gives 5000*99/10000 = 49. A length of -1
                            // keeps progress at 0.
                            int progress = total > 0 ? (int) (done * 99 / total) : 0;
                            // Posting only on change caps the updates at 100 instead of one per 8
                            // KB buffer.
                            if (progress != shown) {
                                notify.showNotify(context, url, fileName, progress);
                                shown = progress;
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(url, file.getAbsolutePath()).apply();
                    notify.showNotify(context, url, fileName, 100);
                } catch (Exception e) {
                    // A failure at any step, including the preference write, removes the file so
                    // no partial download is left.
                    file.delete();
                    ToastUtils.show("下载失败");
                }
            }
        }).start();
    }
}
