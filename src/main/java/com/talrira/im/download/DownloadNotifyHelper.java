/*
 * Posts or updates a download progress notification whose id comes from the download URL, so
 * repeated calls for one URL replace the same notification. getInstance must run before
 * showNotify: it lazily creates the shared instance and, on every call, reassigns the static
 * NotificationManager from the application context. Tapping the notification fires a one-shot
 * broadcast to DownloadNotificationClickReceiver carrying the URL.
 */
package com.talrira.im.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talrira.im.R;

import java.util.UUID;

public class DownloadNotifyHelper {

    private static DownloadNotifyHelper mInstance;

    private static NotificationManager mNotifyManager;

    /**
     * The instance is created only once, but the manager is looked up again on each call.
     */
    public static DownloadNotifyHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadNotifyHelper();
        }

        mNotifyManager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return mInstance;
    }

    public void showNotify(Context context, String downloadUrl, String title, int progress) {
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext());

        final Intent notificationIntent = new Intent(context, DownloadNotificationClickReceiver.class);
        notificationIntent.putExtra("key_download_url", downloadUrl);
        // The PendingIntent below uses a random request code, so each call gets its own
        // PendingIntent instead of matching an earlier one and keeping its old extras.
        notificationIntent.setAction("action_download_finish");
        //只有NotificationIntent还不行,还要指定flag属性
        final PendingIntent intent = PendingIntent.getBroadcast(context,
                UUID.randomUUID().hashCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // The maximum of 100 treats progress as a percentage, for example 40 draws the bar at 40
        // of 100.
        mBuilder.setTicker(title)
                .setContentTitle(title)
                .setContentText("正在下载...")
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, progress, false);

        // Only exactly 100 counts as finished: a max of 0 removes the bar and the text changes to
        // the completion message.
        if (progress == 100) {
            mBuilder.setContentText("下载完成")
                    .setProgress(0, 0, false);
        }

        final Notification notification = mBuilder.build();
        // The id is the URL's hash code, so progress calls for one URL update a single entry, and
        // a null URL throws here.
        mNotifyManager.notify(downloadUrl.hashCode(), notification);
    }
}
