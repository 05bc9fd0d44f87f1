// Stand-in for the Peldelia EMP client SDK's small helpers.
package com.peldelia.emp.client.uitl;

import android.content.Context;

public class Tools {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
