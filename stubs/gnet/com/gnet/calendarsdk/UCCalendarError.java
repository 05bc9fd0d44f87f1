// Stand-in for the Gnet (Quanshi) calendar SDK's error; the SDK is not run here.
package com.gnet.calendarsdk;

public class UCCalendarError {
    public final String message;

    public UCCalendarError(String message) { this.message = message; }
}
