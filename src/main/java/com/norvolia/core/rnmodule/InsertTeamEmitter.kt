/*
 * Sends a true "loginModuleEvent" to JavaScript through the device event emitter when the team
 * collection is non-empty. An empty collection sends nothing.
 */
package com.norvolia.core.rnmodule

import com.facebook.react.modules.core.DeviceEventManagerModule

class InsertTeamEmitter(private val module: LoginModule) {

    fun emit(helloDataCollect: Collection<com.norvolia.core.db.local.entity.Team>) {
        if (helloDataCollect.isNotEmpty()) {
            module.reactContext.run {
                getJSModule(
                    DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
                )
            }?.emit("loginModuleEvent", true)
        }
    }
}
