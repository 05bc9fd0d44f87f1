// Stand-in for the JPush (Jiguang push) bridge; no push service is run here.
package cn.jiguang.bridge;

import android.content.Context;

public class JiguangContext {
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
    }

    public static void stopPush(Context context) {
    }
}
