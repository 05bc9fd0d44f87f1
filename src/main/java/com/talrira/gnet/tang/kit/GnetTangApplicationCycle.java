package com.talrira.gnet.tang.kit;

import android.app.Application;

import com.talrira.cycle.IApplicationCycle;
import com.talrira.im.utils.AppUtils;

/**
 * Start-up of the Gnet "Tang" meeting kit for the builds that use it: it reads the site, app id
 * and password (BuildConfig GnetTang_*) when the application starts and forgets them when it ends.
 */
public class GnetTangApplicationCycle implements IApplicationCycle {
    private final Application application;
    private String siteName;
    private String appId;
    private String password;

    public GnetTangApplicationCycle(Application application) {
        this.application = application;
    }

    @Override
    public void onCreate() {
        siteName = AppUtils.getGnetTang_sitename();
        appId = AppUtils.getGnetTang_appid();
        password = AppUtils.getGnetTang_password();
    }

    @Override
    public void onTerminate() {
        siteName = null;
        appId = null;
        password = null;
    }
}
