// Stand-in for the Baidu walk-navigation SDK's platform state (an SDK-internal class): the
// navigation's route mode, which the engine sets; at mode 2 via points are shown by number.
package com.baidu.platform.comapi.wnplatform;

public class a_2 {
    private static final a_2 platform = new a_2();
    private int mode;

    public static a_2 a() {
        return platform;
    }

    /** Sets the route mode (done by the navigation engine). */
    public void a(int mode) {
        this.mode = mode;
    }

    /** The route mode. */
    public int c() {
        return mode;
    }
}
