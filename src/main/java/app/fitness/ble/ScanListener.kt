/*
 * Gets each device as a scan finds it, then the final list when scanning ends.
 */
package app.fitness.ble

import com.clj.fastble.data.BleDevice

/** Dongles found by FastBleManager.scan. */
interface ScanListener {
    fun onScanning(bleDeviceInfo: BleDevice?)

    fun onScanFinished(isSuccess: Boolean, scanResultList: List<BleDevice>?)
}
