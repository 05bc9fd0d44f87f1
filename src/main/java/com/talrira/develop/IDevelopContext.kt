/*
 * Callback that DevelopActivity runs on the Cordova demo click once one is registered.
 */
package com.talrira.develop

interface IDevelopContext {
    fun onClickCordovaDemo()
}
