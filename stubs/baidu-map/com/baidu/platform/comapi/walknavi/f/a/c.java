// Stand-in for the Baidu walk-navigation SDK's guide-icon table (an SDK-internal class): the up
// and down icons of a route guide point. The SDK's own icon art is not here: every kind gets the
// framework's up and down arrows.
package com.baidu.platform.comapi.walknavi.f.a;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;

public class c {
    /** {up icon, down icon} resource ids for the kind. */
    public static int[] a(RouteGuideKind kind) {
        return new int[]{android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float};
    }
}
