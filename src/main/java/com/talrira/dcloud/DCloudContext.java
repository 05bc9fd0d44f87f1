/*
 * Offers a static initialization hook for the Application; its body is empty.
 */
package com.talrira.dcloud;

import android.app.Application;

public class DCloudContext {

    public static void init(Application context) {
    }
}
