/*
 * Exposes health-data availability and permission requests to React Native through the activity's
 * MainActivityVM event bridge. Each method runs only when a current FragmentActivity exists, via
 * withViewModel; otherwise the callback is never invoked.
 */
package com.norvolia.core.rnmodule

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.MainActivityVM
import app.http.config.toWritableMap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.norvolia.core.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class HealthKitModule (reactContext: ReactApplicationContext) :
        AbstractRNModule(reactContext) {

    override fun getName(): String {
        return "HealthKitModule"
    }

    /**
     * Empty bridge methods that accept calls and have no effect.
     */
    @ReactMethod
    fun getHeartBeat() {

    }

    @ReactMethod
    fun init() {

    }

    @ReactMethod
    fun isHealthAvailable(callback: Callback) {

        withViewModel {

            val isAvailable = it.eventBridge.isAvailable(context)

            callback.invoke(isAvailable)
        }

    }

    /**
     * Requests permissions, waits 5000 ms, then rechecks availability, stores 2 for available or 0
     * otherwise, and reports it once through the callback.
     */
    @ReactMethod
    fun requestAuthorization(callback: Callback) {

        withViewModel {

            val eventBridge = it.eventBridge

            // 34 is the request code
            eventBridge.requestPermissions(currentActivity as MainActivity, 34)

            coroutineScope.launch {

                // check again after five seconds and store the result
                delay(5000)

                val success = it.eventBridge.isAvailable(context)

                it.updateHrPreference(if(success) 2 else 0)

                callback.invoke(success)
            }
        }

    }

    private fun emitEvent(json: String) {
        val params = Arguments.createMap()

        params.putString("onDevicesScanEvent", json)

        val emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

        // JS receives the parsed JSON as a map; malformed json throws here.
        emitter?.emit("devicesScanEvent", JSONObject(json).toWritableMap())
    }

    /**
     * Casts the current activity to FragmentActivity and runs feMethod with its view model; a null
     * activity skips the call.
     */
    private fun withViewModel(feMethod: (MainActivityVM)->Unit) {

        val viewModel = currentActivity?.let {
            ViewModelProvider(it as FragmentActivity).get(MainActivityVM::class.java)
        }

        viewModel?.let(feMethod)
    }
}
