/*
 * Shows a developer screen whose switch mirrors the stored CORDOVA_DEBUGGABLE flag. The activity
 * listens to the switch from onCreate. Each toggle stores the new state and reads it back, and
 * onResume rereads it so that changes made elsewhere, such as through DevelopManager, show up.
 */
package com.talrira.develop

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import com.talrira.im.utils.PreferenceHelper

class DevelopActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        findViewById<Switch>(R.id.switch_cordova_debuggable).apply {
            // With a null buttonView the id is compared to 0, so only this switch updates the
            // preference.
            if (id == buttonView?.id ?: 0) {
                PreferenceHelper.putBoolean("CORDOVA_DEBUGGABLE", isChecked)
                refreshCordovaDebuggable()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop)

        findViewById<Switch>(R.id.switch_cordova_debuggable).apply {
            setOnCheckedChangeListener(this@DevelopActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshCordovaDebuggable()
    }

    private fun refreshCordovaDebuggable() {
        findViewById<Switch>(R.id.switch_cordova_debuggable).apply {
            isChecked = PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", false)
        }
    }

    fun onClickCordovaDemo(view : View) {
        DevelopContext.instance?.run {
            onClickCordovaDemo()
        }?:run {
            // No context registered: open the demo through the web view activity by reflection
            var clazz = Class.forName("com.talrira.im.webview.CommonWebViewActivity")
            var method = clazz.getMethod("startCordovaDemo", Context::class.java)
            // The receiver is null because startCordovaDemo is called as a static method, with
            // this activity as its Context.
            method.invoke(null, this)
        }
    }
}
