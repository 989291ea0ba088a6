/*
 * Receives the result of one connect attempt: a failure alone, or a success with the device.
 */
package app.fitness.ble

import com.clj.fastble.data.BleDevice

/** The outcome of FastBleManager.connectDeviceBase. */
interface ConnectListener {
    fun onConnectFailed()

    fun onConnectSuccess(bleDevice: BleDevice?)
}
