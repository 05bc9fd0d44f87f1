/*
 * Holds one process-wide IDevelopContext, which each init call replaces.
 */
package com.talrira.develop

class DevelopContext {
    companion object {
        var instance: IDevelopContext ?= null
        fun init(config : IDevelopContext) {
            instance = config
        }
    }
}
