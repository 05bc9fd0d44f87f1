// Stand-in for RongCloud's push client: there is no push service here, so there is nothing to stop.
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    public static void stopRongPush(Context context) {
    }
}
