// Stand-in for the Gnet (Quanshi) calendar SDK's session listener; the SDK is not run here.
package com.gnet.calendarsdk;

public interface UCCalendarUserStatusListener {
    void onSessionInvalid();
}
