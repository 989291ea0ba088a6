/*
 * Registers the React Native module PulseRateModule, whose two bridge methods getPulseRate and
 * init accept calls and do nothing.
 */
package com.norvolia.core.rnmodule

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod

class PulseRateModule (reactContext: ReactApplicationContext) :
        AbstractRNModule(reactContext) {

    override fun getName(): String {
        return "PulseRateModule"
    }

    @ReactMethod
    fun getPulseRate() {

    }

    @ReactMethod
    fun init() {

    }

}
