/*
 * Exposes BLE dongle scanning, connecting and disconnecting to React Native. Before scanning, scan
 * checks Bluetooth and location and asks the activity to enable whichever is off. It then
 * registers this module as FastBleManager's ScanListener, and onScanFinished sends the results to
 * JavaScript as "dongleScanEvent". A successful connect runs on the inherited IO coroutine scope.
 * There it stores the dongle's MAC as a ServerEndpoint through DevicesRepository, sets the
 * heart-rate preference in MainActivityVM to 5, and then calls back true. Koin supplies the
 * repositories and FastBleManager.
 */
package com.norvolia.core.rnmodule

import android.bluetooth.BluetoothAdapter
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import app.http.config.ReactBridgeUtils.toWritableMap
import app.http.config.isLocationEnabled
import app.http.config.requestEnableBluetooth
import app.http.config.requestLocationPermission
import app.http.config.showToast
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.norvolia.core.R
import com.norvolia.core.db.local.entity.json.DeviceScanResult
import app.fitness.ble.ConnectListener
import app.fitness.ble.FastBleManager
import app.fitness.ble.ScanListener
import app.fitness.ble.hasLocationPermission
import app.fitness.ble.isBluetoothEnabled
import app.fitness.model.ServerEndpoint
import app.ralrivex.repository.DevicesRepository
import app.ralrivex.repository.HomeRepository
import app.viewmodel.MainActivityVM
import com.google.gson.Gson

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DongleModule(reactContext: ReactApplicationContext) :
    AbstractRNModule(reactContext), ScanListener, KoinComponent {

    private val devicesRepository: DevicesRepository by inject()
    private val homeRepository: HomeRepository by inject()
    private val fastBleManager: FastBleManager by inject()

    /**
     * Null on hardware without Bluetooth. In that case connect and isConnected never invoke their
     * callback, while disconnect calls back false.
     */
    private val bluetoothAdapter: BluetoothAdapter?

    init {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    override fun getName(): String {
        return "DongleModule"
    }

    @ReactMethod
    fun connect(device: String, callback: Callback) {
        // The connection starts on the UI thread and only when an activity is attached. With no
        // current activity the callback is never invoked.
        currentActivity?.runOnUiThread {
            if (bluetoothAdapter == null) return@runOnUiThread
            val bleDeviceInfo =
                BleDevice(bluetoothAdapter.getRemoteDevice(device))
            fastBleManager.connectDeviceBase(bleDeviceInfo, object : ConnectListener {
                override fun onConnectFailed() {
                    callback.invoke(false)
                }

                // A null device or MAC leaves the callback uninvoked. Otherwise the steps run in
                // order inside one coroutine, so the insert finishes before the preference update
                // and the true result.
                override fun onConnectSuccess(bleDevice: BleDevice?) {
                    bleDevice?.mac?.let {
                        coroutineScope.launch {
                            insertDongle(it)

                            insertType()

                            callback.invoke(true)
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds the endpoint from the MAC, the value 5 and the current time in milliseconds.
     */
    suspend fun insertDongle(macAddress : String) {
        val dongleEndpoint = ServerEndpoint(macAddress, 5,
            System.currentTimeMillis())
        devicesRepository.insertDevice(dongleEndpoint)
    }

    @ReactMethod
    fun disconnect(device: String, callback: Callback) {
        bluetoothAdapter?.let {
            val bleDeviceInfo = BleDevice(it.getRemoteDevice(device))

            // Stop a running scan before disconnecting
            fastBleManager.bleManager.apply {
                val scanState = scanSate

                if (scanState == BleScanState.STATE_SCANNING) {
                    cancelScan()
                }
                disconnect(bleDeviceInfo)
            }

            callback.invoke(true)
            // The let block yields a non-null Unit, so the elvis branch runs only when
            // bluetoothAdapter is null.
            Unit
        } ?: callback.invoke(false)
    }

    @ReactMethod
    fun isConnected(callback: Callback) {
        bluetoothAdapter?.let {
            // Reports on FastBleManager's current bleDevice, not on any MAC given by the caller.
            callback.invoke(fastBleManager.bleManager.isConnected(fastBleManager.bleDevice))
        }
    }

    @ReactMethod
    fun stopScan() {
        fastBleManager.stopScan()
    }

    @ReactMethod
    fun scan() {
        // Each failed precondition asks the activity to fix it and returns without scanning, so
        // JavaScript has to call scan again afterwards.
        if (!isBluetoothEnabled) {
            Log.d(TAG, "Bluetooth not enabled")
            currentActivity?.runOnUiThread {
                (currentActivity as? FragmentActivity)?.showToast(R.string.enable_bluetooth, 0)
                (currentActivity as? FragmentActivity)?.requestEnableBluetooth()
            }
            return
        }

        val hasLocationPermissionAndIsEnabled =
            context.hasLocationPermission() && context.isLocationEnabled()

        if (!hasLocationPermissionAndIsEnabled) {
            Log.d(TAG, "Location not enabled or denied")
            currentActivity?.runOnUiThread {
                (currentActivity as FragmentActivity).requestLocationPermission(DONGLE_LOCATION_REQUEST_CODE)
            }
            return
        }

        Log.d(TAG, "Fast Ble Manager start scan")

        currentActivity?.runOnUiThread {
            // Passing this module routes the results to onScanFinished and onScanning.
            fastBleManager.scan(this)
            Log.d(TAG, "scanning")
        }
    }

    override fun onScanFinished(isSuccess: Boolean, scanResultList: List<BleDevice>?) {
        // A failed scan and an empty result both emit one object carrying an error message, while
        // found devices emit an array. Listeners therefore get two shapes under the same event
        // name.
        if(!isSuccess || scanResultList.isNullOrEmpty()) {
            val event = Gson().toJson(DeviceScanResult(null, false, "Scan Failed", null))
            Log.d(name, "onScanFinished : $event")
            emitEvent(event)
            return
        }

        val devices = JSONArray()

        for(device in scanResultList) {
            // Each device is added as a JSON string, so two devices give an array of two quoted
            // strings rather than nested objects.
            val json = Gson().toJson(DeviceScanResult(device.mac, true, null, device.name))
            devices.put(json)
            Log.d(name, "device : $json")
        }

        emitArray(devices.toString())
    }

    override fun onScanning(bleDeviceInfo: BleDevice?) {
        Log.d(TAG, "Found ${bleDeviceInfo?.name}")
    }

    private fun insertType() {
        currentActivity?.let { activity ->
            val vm = ViewModelProvider(activity as FragmentActivity).get(MainActivityVM::class.java)
            vm.updateHrPreference(5)
        }
    }

    private fun emitEvent(event: String) {
        Arguments.createMap().putString("onDongleScanEvent", event)
        // The failure object is sent as a map converted from its parsed JSON.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.let {
            it.emit("dongleScanEvent", toWritableMap(JSONObject(event)))
        }
    }

    private fun emitArray(event: String) {
        Arguments.createMap().putString("onDongleScanEvent", event)
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.let {
            // The array is sent as raw JSON text, so JavaScript must parse it itself.
            it.emit("dongleScanEvent", event)
        }
    }

    companion object {
        const val TAG = "DongleModule"

        /**
         * Request code passed with the location permission request in scan.
         */
        const val DONGLE_LOCATION_REQUEST_CODE = 13
    }
}
