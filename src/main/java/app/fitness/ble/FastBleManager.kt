/*
 * Wraps the shared FastBle manager for the dongle. scan streams the devices it finds to a
 * ScanListener, and connectDeviceBase reports one attempt to a ConnectListener, keeping the
 * connected device in bleDevice.
 */
package app.fitness.ble

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.content.Context
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

/** The heart-rate dongle through FastBle: its manager and the dongle last connected. */
class FastBleManager(context: Context) {
    /**
     * getInstance returns one shared manager, so every FastBleManager initializes and uses the
     * same one; the cast fails unless the application context is an Application.
     */
    val bleManager: BleManager = BleManager.getInstance().also { it.init(context.applicationContext as Application) }
    var bleDevice: BleDevice? = null
    /** The dongle that the running heart-rate flow listens to (connected by HeartRateConnectCallback). */
    var deviceInfo: BleDevice? = null

    fun connectDeviceBase(device: BleDevice, listener: ConnectListener) {
        bleManager.connect(device, object : BleGattCallback() {
            override fun onStartConnect() {}

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) = listener.onConnectFailed()

            // bleDevice is set before the listener runs, so the listener already sees it; a failed
            // attempt keeps the previous device.
            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                this@FastBleManager.bleDevice = bleDevice
                listener.onConnectSuccess(bleDevice)
            }

            override fun onDisConnected(active: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {}
        })
    }

    fun scan(listener: ScanListener) {
        bleManager.scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {}

            override fun onScanning(bleDevice: BleDevice?) = listener.onScanning(bleDevice)

            // isSuccess is passed as true every time, and the success flag of onScanStarted is
            // ignored.
            override fun onScanFinished(scanResultList: List<BleDevice>?) = listener.onScanFinished(true, scanResultList)
        })
    }

    fun stopScan() = bleManager.cancelScan()
}
