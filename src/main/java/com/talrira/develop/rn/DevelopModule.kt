/*
 * Exposes DevelopManager to React Native JavaScript under the name DevelopModule. Construction
 * initialises the preference store from the application context. show opens the developer screen
 * from the current activity, and the two debuggable methods return the stored flag through a
 * promise.
 */
package com.talrira.develop.rn

import android.app.Application
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.talrira.develop.DevelopManager

class DevelopModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val manager : DevelopManager = DevelopManager()

    init {
        reactContext.applicationContext?.let {
            DevelopManager.init(it as Application);
        }
    }

    override fun getName(): String {
        return "DevelopModule"
    }

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap<String, Any>()
    }

    @ReactMethod
    fun show() {
        manager.show(currentActivity)
    }

    @ReactMethod
    fun isCordovaDebuggable(promise: Promise) {
        promise.resolve(manager.isCordovaDebuggable())
    }

    @ReactMethod
    fun setCordovaDebuggable(source : ReadableMap, promise: Promise) {
        // Expects a map with a boolean under "value". For example, {value: true} stores true and
        // resolves with the value read back, which is true.
        promise.resolve(manager.setCordovaDebuggable(source.getBoolean("value")))
    }
}
