/*
 * Application entry that, at process start, initialises the Peldelia SDK and then sets up the demo
 * crash handler.
 */
package com.peldelia.sdk.demo;

import android.app.Application;

import com.peldelia.emp.client.sdk.PeldeliaSDK;
import com.peldelia.sdk.demo.utils.CrashHandler;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PeldeliaSDK.init(this);
		CrashHandler.getInstance().init(this);

	}

}
