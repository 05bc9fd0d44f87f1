// Stand-in for the Gnet (Quanshi) calendar SDK's login callback; the SDK is not run here.
package com.gnet.calendarsdk;

public interface UCCalendarLoginCallback {
    void onSuccess();

    void onError(UCCalendarError err);
}
