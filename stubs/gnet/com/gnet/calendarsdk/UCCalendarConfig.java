// Stand-in for the Gnet (Quanshi) calendar SDK's configuration; the SDK is not run here.
package com.gnet.calendarsdk;

public class UCCalendarConfig {
    private boolean debugMode;
    private String logPath;
    private String scheme;
    private String phoneNumber;

    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }

    public void setLogPath(String logPath) { this.logPath = logPath; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getScheme() { return scheme; }

    public String getPhoneNumber() { return phoneNumber; }
}
