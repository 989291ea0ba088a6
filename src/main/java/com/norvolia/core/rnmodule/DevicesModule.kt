/*
 * Bridges JavaScript calls from React Native to a Bluetooth fitness band. Methods marked
 * @ReactMethod answer through Callback arguments, while the plain public methods return their
 * result directly. Most commands go through the sdk controllers of the injected BandSdkService
 * `manager`, and a few build raw byte payloads and write them to the band's GATT write
 * characteristic. Many settings are also saved in FeatureStorage preferences, and the getters read
 * them back from there rather than asking the band. scan() registers this module as
 * manager.scanCallback, and each scanned device re-emits the whole accumulated list as a
 * "devicesScanEvent". Activity results reach onActivityResultCall through a listener added in
 * init.
 */
package com.norvolia.core.rnmodule

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import band.ble.BandUuids
import app.fitness.model.ServerEndpoint
import app.ralrivex.repository.DevicesRepository
import com.app.core.data.local.repository.FeatureStorage
import app.fitness.ble.BandSdkService
import app.fitness.ble.FitnessListenerAdapter
import app.fitness.ble.ValueListener
import app.fitness.ble.connectFlow
import app.fitness.ble.hasLocationPermission
import app.fitness.ble.isBluetoothEnabled
import app.viewmodel.MainActivityVM
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.norvolia.core.MainActivity
import com.norvolia.core.R
import com.norvolia.core.bluetooth.SDKScanCallback
import com.norvolia.core.db.local.entity.json.DeviceScanResult
import com.norvolia.core.foreground.service.NotificationService
import com.norvolia.core.ui.camera.features.AutoTakePhotoActivity
import com.google.gson.Gson
import app.http.config.hasCameraPermission
import app.http.config.hasGoogleFitPermission
import app.http.config.isLocationEnabled
import app.http.config.requestCameraPermission
import app.http.config.requestEnableBluetooth
import app.http.config.requestLocationPermission
import app.http.config.showToast
import app.http.config.toWritableMap
import app.callback.DeviceCallback
import app.device.HabitAlarmEntry
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implements SDKScanCallback so the band SDK calls onDeviceScanned and onScanFinished here once
 * scan() sets manager.scanCallback to this. KoinComponent supplies the `inject` delegates used for
 * the repository and the manager.
 */
class DevicesModule(reactContext: ReactApplicationContext) : AbstractRNModule(reactContext),
    SDKScanCallback, KoinComponent {

    init {
        // Registered once per module instance. Each activity result this listener receives is
        // passed on to onActivityResultCall whatever its request code, so that method decides what
        // the code means.
        reactContext.addActivityEventListener(object : BaseActivityEventListener() {
            override fun onActivityResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                intent: Intent?
            ) {
                onActivityResultCall(
                    activity,
                    requestCode,
                    resultCode,
                    intent
                )
            }
        })
    }

    /**
     * Devices seen since the last scan() call, in first-seen order, with repeats skipped by a
     * contains check. scan() clears it, so each emitted list covers only the current scan.
     */
    private val scannedDevices: MutableList<BluetoothDevice> = mutableListOf()

    private val devicesRepository by inject<DevicesRepository>()

    override fun getName(): String {
        return TAG
    }

    private val manager by inject<BandSdkService>()

    /**
     * Built eagerly from the module context at construction. Its prefs hold the keys written
     * below, such as DISPLAY_SETTINGS_KEY, ALARM_KEY, TOUCH_FACE_KEY and VIBRATE_KEY.
     */
    private val featureStorage = FeatureStorage(context)

    @ReactMethod
    fun init() {
    }

    /**
     * Request code 235 restarts the notification service. Any other code with RESULT_OK is treated
     * as a photo result carrying a file path extra. For example, code 34 with RESULT_OK and no
     * path extra only logs "photo path is null" and returns.
     */
    private fun onActivityResultCall(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            // returned from the notification listener settings screen
            235 -> {
                // The service is started only when the settings screen returns RESULT_OK, and the
                // start runs on the UI thread of currentActivity cast to FragmentActivity.
                if (resultCode == Activity.RESULT_OK) {
                    (currentActivity as FragmentActivity).runOnUiThread {
                        context.startService(Intent(context, NotificationService::class.java))
                    }
                }
            }
            else -> {
                if(resultCode == Activity.RESULT_OK) {
                    val path = data?.getStringExtra("com.norvolia.core.EXTRA_PHOTO_FILE_PATH")
                    if (path == null) {
                        Log.d("MainActivity", "photo path is null")
                        return
                    }
                    Log.d("MainActivity", "photo path is $path")
                    // This branch uses the activity passed with the result, not currentActivity,
                    // and needs it to be a FragmentActivity.
                    val hostActivity = activity as FragmentActivity
                    val galleryIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val photoFile = File(path)

                    // From API 24 on, a content URI comes from FileProvider with the authority in
                    // R.string.file_provider; older versions use a plain file URI. The URI is
                    // broadcast with ACTION_MEDIA_SCANNER_SCAN_FILE so the media scanner indexes
                    // the photo.
                    val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            hostActivity.applicationContext,
                            hostActivity.getString(R.string.file_provider),
                            photoFile)
                    } else {
                        Uri.fromFile(photoFile)
                    }
                    galleryIntent.data = contentUri
                    hostActivity.sendBroadcast(galleryIntent)

                    val suffix = ".JPG"
                    val mime: MimeTypeMap = MimeTypeMap.getSingleton()
                    // getMimeTypeFromExtension returns a nullable String, and the value goes
                    // straight into setDataAndType as the type.
                    val mimeType: String? = mime.getMimeTypeFromExtension(suffix)
                    // The viewer intent uses a FileProvider URI on every API level.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that content URI.
                    val receiveFileIntent = Intent()
                    receiveFileIntent.action = Intent.ACTION_VIEW
                    receiveFileIntent.setDataAndType(
                        FileProvider.getUriForFile(
                            hostActivity.applicationContext,
                            hostActivity.getString(R.string.file_provider),
                            File(path)),
                        mimeType
                    )
                    receiveFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    // request code for viewing the taken photo
                    hostActivity.startActivityForResult(
                        receiveFileIntent,
                        11
                    )
                }
            }
        }
    }

    /**
     * Does nothing while there is no session. Otherwise it installs a HabitPlusCallback, which
     * only logs, on the session's bleManager.
     */
    private fun setHabitPlusCallback() {
        if(manager.session == null) return
        val userSession = manager.session!!
        userSession.bleManager.habitPlusCallback = HabitPlusCallback()
    }

    @ReactMethod
    fun checkGoogleFitPermission(callback: Callback) {
        // With no current activity it answers false at once and requests nothing.
        val activity = currentActivity ?: return callback.invoke(false)
        val reactActivity = activity as FragmentActivity
        // When the permission is missing, the request goes through MainActivityVM's eventBridge
        // and the callback reports false right away. The grant is not reported back here, so JS
        // has to call again to see true.
        if (!reactActivity.hasGoogleFitPermission()) {
            val model = ViewModelProvider(reactActivity).get(MainActivityVM::class.java)
            // request code for the Google Fit permission request
            model.eventBridge.requestPermissions(reactActivity, 34)
            callback.invoke(false)
            return
        }
        callback.invoke(true)
    }

    /**
     * Order matters for the reconnect state: the address is cleared and reconnection stopped
     * before disconnect2. The `device` argument is only logged, and the callback reports true
     * whatever the disconnect does.
     */
    @ReactMethod
    fun disconnect(device: String, callback: Callback) {
        // No address to reconnect to: the band stays disconnected until the next connect.
        manager.deviceAddress = null
        manager.sdk.deviceController.apply {
            stopReconnect()
            disconnect2()
        }
        manager.lastDeviceName = null
        Log.d(getName(), device)
        callback.invoke(true)
    }

    @ReactMethod
    fun findWristband(callback: Callback) {
        // Calls setEnabled(true), the same call setVibrate makes with its flag, before
        // findWristband2. The JS callback receives findWristband2's boolean.
        manager.sdk.featureController.apply {
            setEnabled(true)
            callback.invoke(findWristband2())
        }
    }

    @ReactMethod
    fun getBatteryState(callback: Callback, error: Callback) {
        // Answers only while connected; in any other state, CONNECTING included, the error
        // callback gets "Band not connected".
        if (manager.sdk.deviceController.connectionState2 != BluetoothProfile.STATE_CONNECTED) {
            error.invoke("Band not connected")
            return
        }
        val pref = featureStorage.prefs
        // Both values come from preferences, not from the band, and are passed as two callback
        // arguments. The state maps 0 to "Charging" and 1 to "Charged". Anything else, including
        // the default 2 used when nothing is stored, maps to "Not charging".
        callback.invoke(
            pref.getInt("BATTERY_PERCENTAGE_KEY", 100),
            when (pref.getInt("BATTERY_STATE_KEY", 2)) {
                0 -> "Charging"
                1 -> "Charged"
                else -> "Not charging"
            }
        )
    }

    @ReactMethod
    fun getDeviceMacAddress(callback: Callback) {
        // When there is no bonded device, the callback receives null.
        callback.invoke(manager.sdk.deviceController.bondedDevice?.address)
    }

    @ReactMethod
    fun getDeviceName(callback: Callback) {
        callback.invoke(manager.sdk.deviceController.bondedDevice?.name)
    }

    /**
     * Replaces manager.listener, so a pending FirmwareVersionCallback from getFirmwareVersion
     * stops receiving events. The returned boolean is readRssi's; the value itself arrives later
     * through RssiCallback.
     */
    fun getDeviceRSSI(callback: ValueListener): Boolean {
        manager.listener = RssiCallback(callback)
        return manager.sdk.deviceController.bleManager.readRssi()
    }

    @ReactMethod
    fun getFirmwareVersion(callback: Callback) {
        // The version arrives asynchronously after sync(), through
        // FirmwareVersionCallback.startConnectionFlow2. If that event never brings a non-null
        // name, the JS callback is never invoked.
        manager.listener = FirmwareVersionCallback(callback)
        manager.sdk.syncController.sync()
    }

    fun getHandWashEnabled(): Boolean {
        return featureStorage.isHandWashEnabled()
    }

    @ReactMethod
    fun getLostProtect(callback: Callback) {
        callback.invoke(featureStorage.isLostProtectEnabled())
    }

    @ReactMethod
    fun getPreviousSedentary(callback: Callback) {
        callback.invoke(featureStorage.getSedentary())
    }

    fun getSensitivity(): Int {
        return featureStorage.getSensitivity()
    }

    /**
     * Packs the seven day flags into a single Byte through featureController; the bit layout is
     * the controller's.
     */
    fun getSmartAlarmRepeat(
        sun: Boolean, mon: Boolean, tue: Boolean, wed: Boolean,
        thu: Boolean, fri: Boolean, sat: Boolean
    ): Byte {
        return manager.sdk.featureController.getSmartAlarmRepeat(sun, mon, tue, wed, thu, fri, sat)
    }

    fun getTouchFaceEnabled(): Boolean {
        return featureStorage.isTouchFaceEnabled()
    }

    @ReactMethod
    fun getVibrateEnabled(callback: Callback) {
        callback.invoke(featureStorage.getVibrate())
    }

    @ReactMethod
    fun insertBand(macAddress: String) {
        // Runs on Dispatchers.Default in the module's coroutineScope. It records the address with
        // the same constant 1 and timestamp form that connect uses, and JS gets no completion or
        // failure signal.
        coroutineScope.launch(Dispatchers.Default) {
            devicesRepository.insertDevice(ServerEndpoint(macAddress, 1, System.currentTimeMillis()))
        }
    }

    @ReactMethod
    fun isConnected(callback: Callback) {
        // Only STATE_CONNECTED counts as connected; a connection still in progress reports false.
        callback.invoke(
            manager.sdk.deviceController.connectionState2 == BluetoothProfile.STATE_CONNECTED
        )
    }

    @ReactMethod
    fun scan() {
        // Each failed precondition starts the matching system request on the UI thread and returns
        // without scanning. Bluetooth is checked first, then location.
        if (!isBluetoothEnabled()) {
            Log.d(name, "Bluetooth not enabled")
            currentActivity?.runOnUiThread {
                (currentActivity as FragmentActivity).showToast(R.string.enable_bluetooth, Toast.LENGTH_SHORT)
                (currentActivity as FragmentActivity).requestEnableBluetooth()
            }
            return
        }
        // A missing permission and disabled location services both lead to
        // requestLocationPermission with LOCATION_REQUEST_CODE.
        if (!hasLocationPermission(context) || !context.isLocationEnabled()) {
            Log.d(name, "Location not enabled")
            currentActivity?.runOnUiThread {
                (currentActivity as FragmentActivity).requestLocationPermission(LOCATION_REQUEST_CODE)
            }
            return
        }

        // Any existing or pending connection is dropped and reconnection is stopped before
        // scanning, so the band is free to be found again.
        if (
            manager.sdk.deviceController.connectionState2 == BluetoothProfile.STATE_CONNECTING
            || manager.sdk.deviceController.connectionState2 == BluetoothProfile.STATE_CONNECTED
        ) {
            manager.sdk.deviceController.disconnect2()
        }
        manager.sdk.deviceController.stopReconnect()
        manager.lastDeviceName = null
        // Routes onDeviceScanned and onScanFinished to this module. The list is cleared before the
        // scan starts so devices from an earlier scan are not re-emitted.
        manager.scanCallback = this
        scannedDevices.clear()
        manager.sdk.deviceController.scan()
    }

    @ReactMethod
    fun setDisplay(argId: Int, isChecked: Boolean, callback: Callback) {
        // Sends the whole display configuration in one call. The toggled argId takes the new
        // isChecked, the other seven take their stored state, and the last two parameters are
        // fixed at 1. ARG_LANGUAGE (9) and ARG_BLOOD_PRESSURE_ENABLE (10) are not among the eight,
        // so for those ids every parameter keeps its stored value.
        val n = manager.sdk.featureController.setDisplay(
            getArgValue(ARG_FORMAT_TIME_AND_DATA, argId, isChecked),
            getArgValue(ARG_STEPS_ENABLE, argId, isChecked),
            getArgValue(ARG_DISTANCE_ENABLE, argId, isChecked),
            getArgValue(ARG_CALORIE_ENABLE, argId, isChecked),
            getArgValue(ARG_HEART_RATE_ENABLE, argId, isChecked),
            getArgValue(ARG_BATTERY_ENABLE, argId, isChecked),
            getArgValue(ARG_LIFT_ENABLE, argId, isChecked),
            getArgValue(ARG_ROTATE_ENABLE, argId, isChecked),
            1,
            1
        )
        Log.d(TAG, n.toString())
        // Preferences change only when the band accepted the call. Bit argId is set or cleared:
        // with bits 1 and 2 stored (6), checking argId 3 gives 6 or 8 = 14, and unchecking argId 2
        // gives 6 and not 4 = 2.
        if (n) {
            var bitmask: Long = featureStorage.displayBits()
            bitmask = if (isChecked) {
                bitmask or (1L shl argId)
            } else {
                bitmask and (1L shl argId).inv()
            }
            featureStorage.prefs.edit().putLong("DISPLAY_SETTINGS_KEY", bitmask).apply()
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
    }

    /**
     * Returns 1 when the item should be shown and 0 otherwise. For the matching id, isChecked true
     * gives !true = false, which maps to 1. For any other id, a stored enabled state gives the
     * same 1.
     */
    private fun getArgValue(argId: Int, matchArg: Int, isChecked: Boolean) =
        when {
            argId == matchArg -> {
                !isChecked
            }
            else -> {
                !featureStorage.isEnabled(argId)
            }
        }.let { if (it) 0 else 1 }

    /**
     * Returns false with no session. Otherwise each model becomes an entry whose value is the
     * minute and whose offset is 1 when enabled, else 0. An empty list writes nothing but still
     * returns true, and entries past index 26 are never read.
     */
    fun setHabitAlarm(list: List<HabitAlarmModel>): Boolean {
        val session = manager.session ?: return false
        val listControl: MutableList<HabitAlarmEntry> = ArrayList(list.size)
        for (model in list) {
            listControl.add(
                HabitAlarmEntry().apply {
                    value = model.minute
                    offset = if (model.enable) 1 else 0
                }
            )
        }
        if (listControl.isNotEmpty()) {
            // The band takes 27 entries; those the list leaves out are off.
            while (listControl.size < 27) listControl.add(HabitAlarmEntry())
            // A 20-byte payload whose first three bytes are fixed. Bytes 3 to 12 are filled from
            // the entries below, and bytes 13 to 19 stay zero.
            val value = byteArrayOf(
                0xF1.toByte(), 0x03.toByte(), 0x23.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
                0x00.toByte(), 0x00.toByte()
            )
            // Entries 0–7, 8–15 and 16–23 become the bits of bytes 3, 4 and 5; entry i + 8k sets
            // bit i of byte 3 + k. For example, an enabled entry 10 sets bit 2 of byte 4, which is
            // 0x04.
            for (i in 0..7) {
                value[3] = (value[3].toInt() or (if (listControl[i].offset == 0) 0x0 else 1.shl(i))).toByte()
            }
            for (i in 0..7) {
                value[4] = (value[4].toInt() or (if (listControl[i + 8].offset == 0) 0x0 else 1.shl(i))).toByte()
            }
            for (i in 0..7) {
                value[5] = (value[5].toInt() or (if (listControl[i + 16].offset == 0) 0x0 else 1.shl(i))).toByte()
            }
            // Entries 24, 25 and 26 set bits 1, 2 and 4 of byte 6. Their values are then split
            // into quotient and remainder by 60, so a value of 450 stores 7 and 30.
            value[6] = (if (listControl[24].offset == 0) 0x0 else 1).toByte()
            value[6] = (value[6].toInt() or (if (listControl[25].offset == 0) 0x0 else 2)).toByte()
            value[6] = (value[6].toInt() or (if (listControl[26].offset == 0) 0x0 else 4)).toByte()
            value[7] = (listControl[24].value / 60).toByte()
            value[8] = (listControl[24].value % 60).toByte()
            value[9] = (listControl[25].value / 60).toByte()
            value[10] = (listControl[25].value % 60).toByte()
            value[11] = (listControl[26].value / 60).toByte()
            value[12] = (listControl[26].value % 60).toByte()
            val bleManager = session.bleManager
            val gatt: BluetoothGatt? = bleManager.gatt
            // The write happens only when both the service and the write characteristic exist. The
            // method returns true whenever a session exists, whether or not anything was written.
            val service = gatt?.getService(BandUuids.SERVICE_UUID)
            if (service != null) {
                val characteristic = service.getCharacteristic(BandUuids.WRITE_CHARACTERISTIC_UUID)
                if (characteristic != null) {
                    characteristic.setValue(value)
                    bleManager.gatt!!.writeCharacteristic(characteristic)
                }
            }
        }
        return true
    }

    /**
     * Returns false without a session and true otherwise. Unlike setTouchFace, it saves nothing to
     * FeatureStorage.
     */
    fun setHandWash(enable: Boolean): Boolean {
        val session = manager.session ?: return false
        val bleManager = session.bleManager
        val gatt: BluetoothGatt? = bleManager.gatt
        val service = gatt?.getService(BandUuids.SERVICE_UUID)
        if (service != null) {
            val characteristic = service.getCharacteristic(BandUuids.WRITE_CHARACTERISTIC_UUID)
            if (characteristic != null) {
                if (enable) {
                    characteristic.value = byteArrayOf()
                } else {
                    characteristic.value = byteArrayOf()
                }
                bleManager.gatt!!.writeCharacteristic(characteristic)
            }
        }
        return true
    }

    @ReactMethod
    fun setLostProtect(enable: Boolean, callback: Callback) {
        // Enabling first calls setEnabled(true). LOST_PROTECT_KEY is saved only when
        // setLostProtect returns true, and the callback gets that same result.
        if (enable) {
            manager.sdk.featureController.setEnabled(true)
        }
        callback.invoke(
            manager.sdk.featureController.setLostProtect(enable).also { n ->
                if (n) {
                    featureStorage.prefs
                        .edit().putBoolean("LOST_PROTECT_KEY", enable).apply()
                }
            }
        )
    }

    @ReactMethod
    fun setOtherAppMsgNotify(defId: Int, isChecked: Boolean, callback: Callback) {
        // The band command runs only for isChecked; short-circuiting skips setOtherAppNotify2 when
        // unchecking, so the callback then reports false. sync() follows only a successful
        // command. The stored flag is updated either way.
        var b = false
        if (isChecked
            && manager.sdk.featureController.setOtherAppNotify2(
                defId,
                context.getString(getOtherMessageTypeResId(defId))
            )
        ) {
            manager.sdk.syncController.sync()
            b = true
        }
        featureStorage.setNotify(defId, isChecked)
        callback.invoke(b)
    }

    @StringRes
    private fun getOtherMessageTypeResId(defId: Int): Int {
        return when(defId) {
            OTHER_APP_WHATSAPP -> R.string.coresdk_whatsapp
            OTHER_APP_FACEBOOK -> R.string.coresdk_facebook
            OTHER_APP_INSTAGRAM -> R.string.coresdk_instagram
            OTHER_APP_TWITTER -> R.string.coresdk_twitter
            1 -> R.string.coresdk_wechat
            2 -> R.string.coresdk_qq
            7 -> R.string.coresdk_line
            else -> R.string.coresdk_sms
        }
    }

    @ReactMethod
    fun setSMSNotify(enable: Boolean, callback: Callback) {
        // With enable false, setSmsNotify is not called and the result is false. With enable true,
        // a successful call is followed by sync(). The stored flag uses the key SMS_NOTIFY_ENABLE
        // and is written regardless of the band's answer.
        val b = enable && manager.sdk.featureController.setSmsNotify(
            context.getString(R.string.coresdk_test_sms)
        ).also { b ->
            if (b) manager.sdk.syncController.sync()
        }
        featureStorage.setNotify(SMS_NOTIFY_ENABLE, enable)
        callback.invoke(b)
    }

    @ReactMethod
    fun setSedentaryReminder(
        sedentaryOn: Boolean,
        durationInMinutes: Int,
        callback: Callback
    ) {
        // The duration is saved before, and regardless of, the band call; sedentaryOn is not
        // saved.
        featureStorage.setSedentary(durationInMinutes)
        callback.invoke(manager.sdk.featureController.setSedentary(
            sedentaryOn,
            durationInMinutes
        ))
    }

    fun setSensitivity(level: Int): Boolean {
        val session = manager.session ?: return false
        // Levels outside 0..2 fall back to 1, so 5 and -1 both become 1 while 2 stays 2. The
        // clamped value is what both the session and storage receive.
        val value: Int = if (level <= 2 && level >= 0) {
            level
        } else {
            1
        }
        session.setSensity(value)
        featureStorage.setSensitivity(value)
        return true
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun setSmartAlarm(
        listJson: String,
        callback: Callback
    ) {
        // Malformed text makes JSONArray throw JSONException, which the method declares. An empty
        // array answers false and stores nothing.
        val array = JSONArray(listJson)
        if (array.length() <= 0) {
            callback.invoke(false)
            return
        }
        // Up to three alarms are used, with missing slots given a default AlarmModel; two objects,
        // for example, leave model3 at its default. Extra objects are only logged.
        val model1 = if (array.length() >= 1) {
            AlarmModel(array.getJSONObject(0))
        } else AlarmModel()
        val model2 = if (array.length() >= 2) {
            AlarmModel(array.getJSONObject(1))
        } else AlarmModel()
        val model3 = if (array.length() >= 3) {
            AlarmModel(array.getJSONObject(2))
        } else AlarmModel()
        if (array.length() > 3) {
            Log.i(TAG, "Alarm count limit is 3")
        }
        Log.d(
            "DeviceService", "m1 repeat " + model1.repeat + " m2 repeat" + model2.repeat
                    + "" + model3.repeat
        )
        val result = manager.sdk.featureController.setAlarm(
            model1.enable,
            model1.hour,
            model1.minute,
            model1.repeat,
            model2.enable,
            model2.hour,
            model2.minute,
            model2.repeat,
            model3.enable,
            model3.hour,
            model3.minute,
            model3.repeat
        )
        // The full array text is stored, extra entries included, even when setAlarm fails;
        // getAlarm later returns exactly this text.
        featureStorage.prefs.edit().putString("ALARM_KEY", array.toString()).apply()
        callback.invoke(result)
    }

    @ReactMethod
    fun setTime(callback: Callback) {
        callback.invoke(manager.sdk.featureController.setTime2())
    }

    /**
     * Returns false without a session. The two payloads differ only in their last byte, 1 for
     * enable and 0 for disable.
     */
    fun setTouchFace(enable: Boolean): Boolean {
        val session = manager.session ?: return false
        val bleManager = session.bleManager
        val gatt: BluetoothGatt? = bleManager.gatt
        val service = gatt?.getService(BandUuids.SERVICE_UUID)
        if (service != null) {
            val characteristic = service.getCharacteristic(BandUuids.WRITE_CHARACTERISTIC_UUID)
            if (characteristic != null) {
                if (enable) {
                    characteristic.value = byteArrayOf(0xF1.toByte(), 0x03.toByte(), 0x1F.toByte(),0x01.toByte())
                } else {
                    characteristic.value = byteArrayOf(0xF1.toByte(), 0x03.toByte(), 0x1F.toByte(),0x00.toByte())
                }
                bleManager.gatt!!.writeCharacteristic(characteristic)
            }
        }

        // Saved whenever a session exists, even if the service or characteristic was missing and
        // nothing was written.
        featureStorage.prefs.edit().putBoolean("TOUCH_FACE_KEY", enable).apply()
        return true
    }

    @ReactMethod
    fun setVibrate(vibrateOn: Boolean, callback: Callback) {
        // The band result decides whether VIBRATE_KEY is saved; the callback receives that result
        // in both cases.
        manager.sdk.featureController.setEnabled(vibrateOn).also {
            if (it) {
                featureStorage.prefs.edit().putBoolean("VIBRATE_KEY", vibrateOn)
                    .apply()
            }
        }.also { callback.invoke(it) }
    }

    @ReactMethod
    fun stopScan() {
        // Stops the scan only. scannedDevices and manager.scanCallback are left as they are.
        manager.sdk.deviceController.bleManager.stopScan2()
    }

    /**
     * Emits a single failure result only when an error message is present; errorCode is not used,
     * and a finish without a message emits nothing.
     */
    override fun onScanFinished(errorCode: Int?, error: String?) {
        error?.let {
            val deviceJSON: String = Gson().toJson(
                DeviceScanResult(null, false, error, null)
            )
            Log.d(getName(), "device : $deviceJSON")
            emitEvent(deviceJSON)
        }
    }

    /**
     * A null device adds nothing but still re-emits the current list. Each call sends the whole
     * accumulated list as a JSON array whose elements are JSON strings, so after three distinct
     * devices JS receives an array of three strings.
     */
    override fun onDeviceScanned(device: BluetoothDevice?) {
        device?.let { if (!scannedDevices.contains(it)) scannedDevices.add(it) }
        val array = JSONArray()
        scannedDevices.forEach {
            val deviceJSON: String = Gson().toJson(
                DeviceScanResult(it.address, true, null, it.name)
            )
            array.put(deviceJSON)
            Log.d(getName(), "device : $deviceJSON")
        }
        emitArray(array.toString())
    }

    /**
     * The payload is parsed back into a JSONObject and converted to a WritableMap, so JS receives
     * an object. emitArray sends its text unchanged on the same event name, so listeners tell the
     * two apart by payload type.
     */
    private fun emitEvent(param: String) {
        val map = Arguments.createMap().apply {
            putString("onDevicesScanEvent", param)
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(
            "devicesScanEvent", JSONObject(param).toWritableMap()
        )
    }

    private fun emitArray(param: String) {
        val map = Arguments.createMap().apply {
            putString("onDevicesScanEvent", param)
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(
            "devicesScanEvent", param
        )
    }

    @ReactMethod
    fun checkBluetoothEnabled(callback: Callback) {
        callback.invoke(isBluetoothEnabled())
    }

    @ReactMethod
    fun checkLocationEnabled(callback: Callback) {
        // Disabled location services trigger the location permission request on the UI thread, and
        // the callback reports false at once rather than after the user responds.
        if (!context.isLocationEnabled()) {
            Log.d(getName(), "Location not enabled")
            currentActivity?.runOnUiThread {
                (currentActivity as FragmentActivity).requestLocationPermission(LOCATION_REQUEST_CODE)
            }
            callback.invoke(false)
            return
        }
        callback.invoke(true)
    }

    @ReactMethod
    fun checkLocationPermission(callback: Callback) {
        // Same flow as checkLocationEnabled, but gated on the permission instead of the location
        // services switch.
        if (!hasLocationPermission(context)) {
            Log.d(getName(), "Location not enabled")
            currentActivity?.runOnUiThread {
                (currentActivity as FragmentActivity).requestLocationPermission(LOCATION_REQUEST_CODE)
            }
            callback.invoke(false)
            return
        }
        callback.invoke(true)
    }

    @ReactMethod
    fun connect(device: String, callback: Callback) {
        // With no current activity nothing happens and the callback is never invoked.
        currentActivity?.let { currentActivity ->
            val model = ViewModelProvider(currentActivity as FragmentActivity).get(
                MainActivityVM::class.java
            )
            // Steps run in this order: record the device, set the HR preference to 1, drop any
            // current connection, then hand manager.connectFlow(device) to the view model. The
            // callback fires once setReconnectFlow returns, not when the band actually connects.
            coroutineScope.launch {
                devicesRepository.insertDevice(
                    ServerEndpoint(device, 1, System.currentTimeMillis())
                )
                model.updateHrPreference(1)
                manager.sdk.deviceController.disconnect2()
                model.setReconnectFlow(manager.connectFlow(device))
                callback.invoke(true)
            }
        }
    }

    @ReactMethod
    fun getAlarm(callback: Callback) {
        // With no stored alarm text the callback gets null; otherwise it gets the raw array text
        // saved by setSmartAlarm.
        if (featureStorage.getAlarmJson() == "") {
            callback.invoke(null)
            return
        }
        try {
            Log.d(TAG, featureStorage.getAlarmJson())
            callback.invoke(featureStorage.getAlarmJson())
        } catch (e: Exception) {
        }
    }

    @ReactMethod
    fun getDisplayEnabled(argId: Int, callback: Callback) {
        callback.invoke(featureStorage.isEnabled(argId))
    }

    @ReactMethod
    fun getNotifyEnabled(defId: Int, callback: Callback) {
        callback.invoke(featureStorage.isNotifyEnabled(defId))
    }

    @ReactMethod
    fun hasOtherAppNotify(callback: Callback) {
        // True when any enabled notification listener package name starts with
        // "com.norvolia.core"; false when none matches.
        callback.invoke(
            NotificationManagerCompat
                .getEnabledListenerPackages(context)
                .find { string ->
                    string.startsWith("com.norvolia.core")
                }
                .let { it?.length?.let { it > 0 } } ?: false
        )
    }

    @ReactMethod
    fun otherAppNotifyPermission() {
        // the result arrives in onActivityResultCall with this request code
        reactContext.startActivityForResult(
            Intent(
                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
            ),
            235,
            null
        )
    }

    @ReactMethod
    fun restartNotificationService() {
        (currentActivity as FragmentActivity).runOnUiThread {
            context.startService(
                Intent(context, NotificationService::class.java)
            )
        }
    }

    @ReactMethod
    fun shakeSelfie(callback: Callback) {
        // With no current activity the callback is never invoked. Otherwise the checks run on the
        // UI thread, with currentActivity cast to MainActivity.
        currentActivity?.let { activity ->
            activity.runOnUiThread {
                activity as MainActivity
                if (activity.hasCameraPermission()) {
                    // The photo activity starts only with camera permission and a connected band.
                    // Its RESULT_OK result then goes through the photo branch of
                    // onActivityResultCall.
                    if (manager.sdk.deviceController.connectionState2 == BluetoothProfile.STATE_CONNECTED) {
                        reactContext.startActivityForResult(
                            Intent(activity, AutoTakePhotoActivity::class.java),
                            AUTO_TAKE_PHOTO,
                            null
                        )
                        callback.invoke(true)
                    } else {
                        callback.invoke(false)
                    }

                } else {
                    // After requesting the permission, the callback reports false, so JS has to
                    // call again once it is granted.
                    activity.requestCameraPermission(CAMERA_SELFIE_REQUEST_CODE)
                    callback.invoke(false)
                }
            }
        }
    }

    /**
     * Every override only logs; it is installed by setHabitPlusCallback.
     */
    private class HabitPlusCallback: DeviceCallback {
        override fun onTimeSync(l: Long, i: Int) {
            Log.d(TAG, "onTouchFace $l $i")
        }

        override fun onSettingsChanged(
            i: Int,
            i1: Int,
            i2: Int,
            i3: Int,
            i4: Int,
            i5: Int,
            enableReminder: Boolean,
            enableTime: Boolean,
            weeks: Int,
            enable: Boolean
        ) {
            Log.d(TAG, "onSensityInfo")
        }

        override fun onRecordsLoaded(list: List<HabitAlarmEntry>) {
            Log.d(TAG, "list $list")
        }

    }

    /**
     * Forwards non-null integers that arrive through onBatteryLevel to the ValueListener given to
     * getDeviceRSSI, and ignores the other events.
     */
    private class RssiCallback(private val listener: ValueListener) : FitnessListenerAdapter() {
        override fun onBatteryLevel(integer: Int?) {
            if (integer != null) {
                listener.onValue(integer)
            }
        }

        override fun startConnectionFlow2(name: String?, status: Boolean, debug: Boolean, connected: Boolean) {
        }

        override fun onMessage(messageId: Int?, message: String?) {
        }
    }

    /**
     * Passes each non-null name from startConnectionFlow2 to the JS callback given to
     * getFirmwareVersion.
     */
    private class FirmwareVersionCallback(private val callback: Callback) : FitnessListenerAdapter() {
        override fun onBatteryLevel(integer: Int?) {
        }

        override fun startConnectionFlow2(name: String?, status: Boolean, debug: Boolean, connected: Boolean) {
            if (name != null) {
                callback.invoke(name)
            }
        }

        override fun onMessage(messageId: Int?, message: String?) {
        }
    }

    /**
     * The ARG_ ids are also the bit positions in the DISPLAY_SETTINGS_KEY bitmask.
     * LOCATION_REQUEST_CODE, CAMERA_SELFIE_REQUEST_CODE and AUTO_TAKE_PHOTO sit beside the literal
     * request codes 34, 235 and 11 used in the methods above.
     */
    companion object {

        private const val TAG = "DevicesModule"

        private const val LOCATION_REQUEST_CODE = 2

        const val ARG_FORMAT_TIME_AND_DATA = 1

        const val ARG_STEPS_ENABLE = 2

        const val ARG_DISTANCE_ENABLE = 3

        const val ARG_CALORIE_ENABLE = 4

        const val ARG_HEART_RATE_ENABLE = 5

        const val ARG_BATTERY_ENABLE = 6

        const val ARG_LIFT_ENABLE = 7

        const val ARG_ROTATE_ENABLE = 8

        const val ARG_BLOOD_PRESSURE_ENABLE = 10

        const val ARG_LANGUAGE = 9

        private const val CAMERA_SELFIE_REQUEST_CODE = 6

        private const val AUTO_TAKE_PHOTO: Int = 12


        /**
         * Used as the FeatureStorage notify id for SMS. It has the same value, 17, as
         * MS_DEF_INCOMING_SMS, and the OTHER_APP_ ids below share that id space through setNotify.
         */
        const val SMS_NOTIFY_ENABLE = 17

        /**
         * WhatsApp
         */
        const val OTHER_APP_WHATSAPP = 5

        /**
         * Facebook
         */
        const val OTHER_APP_FACEBOOK = 3

        /**
         * Instagram
         */
        const val OTHER_APP_INSTAGRAM = 6

        /**
         * Twitter
         */
        const val OTHER_APP_TWITTER = 4

        const val MS_DEF_INCOMING_SMS = 17
    }

}
