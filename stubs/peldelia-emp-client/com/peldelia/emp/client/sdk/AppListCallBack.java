// Stand-in for the Peldelia EMP client SDK's app-list callback.
package com.peldelia.emp.client.sdk;

public interface AppListCallBack {
    /** appList: JSON array as PeldeliaSDK.getLocalAppList returns it. */
    void onAppList(String appList);
}
