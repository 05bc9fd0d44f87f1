// Stand-in for DCloud's (HBuilder offline SDK) DCloudApplication; the DCloud engine is not run
// here, so it is a plain Application.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
