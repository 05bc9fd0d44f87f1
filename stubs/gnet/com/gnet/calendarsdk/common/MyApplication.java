// Stand-in for the Gnet (Quanshi) calendar SDK's application object; the SDK is not run here:
// it hands out the configuration the client was initialised with.
package com.gnet.calendarsdk.common;

import com.gnet.calendarsdk.UCCalendarClient;
import com.gnet.calendarsdk.UCCalendarConfig;

public class MyApplication {
    private static final MyApplication INSTANCE = new MyApplication();

    public static MyApplication getInstance() {
        return INSTANCE;
    }

    public UCCalendarConfig getCalendarConfig() {
        return UCCalendarClient.getConfig();
    }
}
