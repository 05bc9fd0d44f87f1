// Stand-in for RongCloud's push client: there is no push service here, so stopping it only
// records that push is off for this process.
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    private static boolean stopped;

    public static void stopRongPush(Context context) {
        stopped = true;
    }

    public static boolean isStopped() {
        return stopped;
    }
}
