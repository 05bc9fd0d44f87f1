// Stand-in for the JPush (Jiguang push) bridge; no push service is run here: it keeps the alias
// and whether push is on.
package cn.jiguang.bridge;

import android.content.Context;

public class JiguangContext {
    private static String alias;
    private static boolean started;

    public static void init(Context context) {
        started = true;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void stopPush(Context context) {
        started = false;
    }

    public static String getAlias() {
        return alias;
    }

    public static boolean isStarted() {
        return started;
    }
}
