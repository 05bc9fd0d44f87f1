/*
 * Wraps the CORDOVA_DEBUGGABLE preference and launches DevelopActivity. The companion init must
 * run before the preference methods, as DevelopModule does when it is constructed.
 */
package com.talrira.develop

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.talrira.im.utils.PreferenceHelper

class DevelopManager {
    companion object {
        fun init(application: Application) {
            PreferenceHelper.init(application)
        }
    }

    fun setCordovaDebuggable(enabled: Boolean): Boolean {
        PreferenceHelper.putBoolean("CORDOVA_DEBUGGABLE", enabled)
        // Returns the value read back after the write, or false if nothing is stored.
        return PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", false)
    }

    fun isCordovaDebuggable(): Boolean {
        return PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", false)
    }

    fun show(currentActivity : Activity?) {
        var intent = Intent(currentActivity, DevelopActivity::class.java)
        currentActivity!!.startActivity(intent)
    }
}
