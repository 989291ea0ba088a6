package app.fitness.ble

import android.bluetooth.BluetoothGatt
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

/**
 * Connects the dongle for HeartRateFlowCoroutine: once connected it turns on the standard
 * heart-rate measurement notifications and hands each reading, and the link's changes, to the
 * ConnectionCallback.
 */
class HeartRateConnectCallback(
    private val device: FastBleManager,
    private val callback: ConnectionCallback
) : BleGattCallback() {
    override fun onStartConnect() {}

    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        callback.onError(exception?.description ?: "connection failed")
    }

    override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        device.bleDevice = bleDevice
        device.deviceInfo = bleDevice
        callback.onConnected()
        device.bleManager.notify(bleDevice, HEART_RATE_SERVICE, HEART_RATE_MEASUREMENT, object : BleNotifyCallback() {
            override fun onNotifySuccess() {}

            override fun onNotifyFailure(exception: BleException?) {
                callback.onError(exception?.description ?: "notification failed")
            }

            // Flags first: bit 0 set means a 16-bit value follows, else an 8-bit one.
            override fun onCharacteristicChanged(data: ByteArray) {
                val bpm = if (data[0].toInt() and 1 == 1) {
                    (data[1].toInt() and 0xFF) or ((data[2].toInt() and 0xFF) shl 8)
                } else {
                    data[1].toInt() and 0xFF
                }
                callback.onProgress(bpm)
            }
        })
    }

    override fun onDisConnected(active: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        callback.onDisconnect()
    }

    private companion object {
        const val HEART_RATE_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb"
        const val HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb"
    }
}
