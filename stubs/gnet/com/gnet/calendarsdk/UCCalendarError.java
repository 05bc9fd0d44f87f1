// Stand-in for the Gnet (Quanshi) calendar SDK's error; the SDK is not run here.
package com.gnet.calendarsdk;

public class UCCalendarError {
}
