// Stand-in for the Peldelia EMP client SDK's resource lookup by name.
package com.peldelia.emp.client.uitl;

import android.content.Context;

public class ResourceUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
