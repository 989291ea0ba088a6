/*
 * Listener for a Bluetooth scan: each found device, then the scan's end result.
 */
package com.norvolia.core.bluetooth

import android.bluetooth.BluetoothDevice
import org.json.JSONException

interface SDKScanCallback {
    fun onDeviceScanned(device: BluetoothDevice?)

    /**
     * Implementations may throw JSONException, declared here for Java callers.
     */
    @Throws(JSONException::class)
    fun onScanFinished(errorCode: Int?, error: String?)

}
