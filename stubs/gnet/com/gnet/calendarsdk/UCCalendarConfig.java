// Stand-in for the Gnet (Quanshi) calendar SDK's configuration; the SDK is not run here.
package com.gnet.calendarsdk;

public class UCCalendarConfig {
    public void setDebugMode(boolean debugMode) { }

    public void setLogPath(String logPath) { }

    public void setScheme(String scheme) { }

    public void setPhoneNumber(String phoneNumber) { }
}
