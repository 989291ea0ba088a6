/*
 * Exposes fan-engagement counters and heart-rate source control to React Native JavaScript.
 * Counter updates and the summary read run in coroutines on Dispatchers.Default against a
 * repository resolved through Koin. Heart-rate calls first map the JS device code and store it as
 * a preference in MainActivityVM. They then check Bluetooth, the band connection and permissions
 * before switching between the camera path and the fitness service. The connected flag on the
 * activity-scoped RalriVexViewModel records whether a source is running and decides whether the
 * service is unbound first. A camera permission request stores its callback so that the activity
 * result can report success later.
 */
package com.norvolia.core.rnmodule

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.fitness.ble.BandSdkService
import app.fitness.ble.isBluetoothEnabled
import app.ralrivex.repository.RalriVexRepository
import app.fitness.heartrate.FitnessService
import app.fitness.heartrate.ServiceUtils
import app.viewmodel.RalriVexViewModel
import app.viewmodel.MainActivityVM
import app.http.config.emitHeartRate
import app.http.config.hasCameraPermission
import app.http.config.hasGoogleFitPermission
import app.http.config.requestCameraPermission
import app.http.config.requestEnableBluetooth
import app.http.config.setCameraActive
import app.http.config.showToast
import app.http.config.ReactBridgeUtils.toWritableMap
import app.http.config.toggleService
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.norvolia.core.R
import com.norvolia.core.db.local.entity.json.HeartRateResult
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

class RalriVexModule(reactContext: ReactApplicationContext) :
    AbstractRNModule(reactContext),
    KoinComponent {

    /**
     * Koin lookups made by get() in this class resolve against the global application container,
     * so Koin must be started before the lazy properties below are first read.
     */
    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    override fun getName(): String {
        return "RalriVexModule"
    }

    /**
     * Resolved from Koin once, on first use; SYNCHRONIZED keeps two coroutines that reach it
     * together from running the lookup twice.
     */
    private val repository: RalriVexRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    private val sdk: BandSdkService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    /**
     * Registers a listener on the React context so that results from activities started for a
     * result, such as the camera permission request, reach onActivityResultCall.
     */
    init {
        val mActivityEventListener: BaseActivityEventListener = object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
                onActivityResultCall(activity, requestCode, resultCode, data)
            }
        }
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    private fun onActivityResultCall(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 is Activity.RESULT_OK, and request code 2 is the one checkCameraPermission passes. So
        // only a successful camera request starts the camera path and reports true to the stored
        // callback; any other result is ignored.
        if (resultCode == -1) {
            if (requestCode == 2) {
                Log.d("RalriVexModule", "Camera permission granted")
                cameraHeartRate()
                callback?.invoke(true)
            }
        }
    }

    /**
     * Looks up the RalriVexViewModel scoped to the current activity, so its connected flag
     * persists between bridge calls for that activity's lifetime. With no current activity the
     * block is skipped, and a current activity that is not a FragmentActivity makes the cast
     * throw.
     */
    private fun withViewModel(feMethod: (viewModel: RalriVexViewModel) -> Unit) {
        currentActivity?.apply {
            val viewModel = ViewModelProvider(this as FragmentActivity).get(RalriVexViewModel::class.java)
            feMethod(viewModel)
        }
    }

    @ReactMethod
    fun incrementWhistle(myWhistle: Double, playerId: Double) {
        // The work is launched and the bridge call returns at once; the Double from JS is
        // truncated by toInt, so 2.7 is stored as 2.
        coroutineScope.launch(Dispatchers.Default) {
            repository.incrementWhistle(myWhistle.toInt())
        }
    }

    @ReactMethod
    fun updateTapCount(deltaTapCount: Double, fpPlayerId: Double) {
        coroutineScope.launch(Dispatchers.Default) {
            // Both values are truncated the same way; for example, a fpPlayerId of 12.0 becomes
            // 12.
            repository.updateTapCount(deltaTapCount.toInt(), fpPlayerId.toInt())
        }
    }

    @ReactMethod
    fun updateWaveCount(myWave: Double, playerId: Double) {
        coroutineScope.launch(Dispatchers.Default) {
            repository.updateWaveCount(myWave.toInt(), 2)
        }
    }

    @ReactMethod
    fun getRalriVexData(callback: Callback) {
        // The callback is invoked from the Default dispatcher thread once the summary has been
        // read.
        coroutineScope.launch(Dispatchers.Default) {
            // With no current record the totals read as zero.
            repository.playerDao.getSummary().apply {
                val data = RalriVexData(
                    totalTapCount,
                    waveCount,
                    whistleEarned,
                    whistleRedeemed,
                    fanMetric
                )
                // The object is turned into JSON and then into a writable map so its keys follow
                // the RalriVexData property names.
                callback.invoke(toWritableMap(JSONObject(Gson().toJson(data))))
            }
        }
    }

    /**
     * Marks the view model as connected before the camera starts, so a later non-camera start
     * unbinds the service first. The setCameraActive call is run on the UI thread whatever thread
     * this method was reached from.
     */
    private fun cameraHeartRate() {
        withViewModel { viewModel ->
            viewModel.connected = true
            currentActivity?.apply {
                (this as FragmentActivity).runOnUiThread { setCameraActive(this, false) }
            }
        }
    }

    /**
     * Sets connected and calls toggleService with false. doUnBindService mirrors it with true and
     * clears connected, and startRalriVexHeartRate pairs the two to restart the service.
     */
    private fun doBindService(device: Int) {
        withViewModel { viewModel ->
            viewModel.connected = true
            currentActivity?.apply {
                (this as FragmentActivity).toggleService(FitnessService.ActivityType.RalriVex, false)
            }
        }
    }

    private fun doUnBindService() {
        withViewModel { viewModel ->
            viewModel.connected = false
            currentActivity?.apply {
                (this as FragmentActivity).toggleService(FitnessService.ActivityType.RalriVex, true)
            }
        }
    }

    @ReactMethod
    fun init() {

    }

    @ReactMethod
    fun checkService(callback: Callback) {
        // Reports true only when the service is started and its active type is RalriVex.
        callback.invoke(
            (ServiceUtils.state == ServiceUtils.ServiceState.STARTED &&
                    ServiceUtils.caller == FitnessService.ActivityType.RalriVex))
    }

    @ReactMethod
    fun startRalriVexHeartRate(deviceType: Double) {
        var deviceType = deviceType
        // A current FragmentActivity is required here: if currentActivity is null, the cast throws
        // before any check runs.
        val activityRef = ViewModelProvider(currentActivity as FragmentActivity).get(MainActivityVM::class.java)
        withViewModel { viewModel ->
            var msg: String
            // 1 and 3 are swapped; then 1 = band, 2 = Google Fit, 3 = camera, 1 and 5 need Bluetooth
            deviceType = if (deviceType.toInt() == 3) {
                1.0
            } else if (deviceType.toInt() == 1) {
                3.0
            } else {
                deviceType
            }
            // The preference is stored before any check, so it changes even when the start fails
            // below.
            activityRef.updateHrPreference(deviceType.toInt())
            if ((deviceType.toInt() == 1 || deviceType.toInt() == 5) && !isBluetoothEnabled()) {
                emitHRError("Bluetooth not enabled")
            } else if (deviceType.toInt() == 1 && (sdk.sdk.deviceController.connectionState2 == 0 || sdk.sdk.deviceController.connectionState2 == 3)) {
                msg = "Band not connected"
                Log.d(name, msg)
                emitHRError(msg)
            } else {
                if (deviceType.toInt() == 2) {
                    currentActivity?.apply {
                        // Returning from withViewModel ends the start without binding; the camera
                        // check below works the same way.
                        if (!(this as FragmentActivity).hasGoogleFitPermission) {
                            msg = "Google Fit permission not enabled"
                            Log.d(name, msg)
                            emitHRError(msg)
                            return@withViewModel
                        }
                    }
                }
                if (deviceType.toInt() == 3) {
                    currentActivity?.apply {
                        if (!(this as FragmentActivity).hasCameraPermission) {
                            msg = "Camera permission denied"
                            Log.d(name, msg)
                            emitHRError(msg)
                            return@withViewModel
                        }
                    }
                }

                // For the camera, a bound service is unbound first, then the camera starts and
                // binding is skipped. For other sources, an existing connection is unbound and
                // then bound again; otherwise the service is only bound.
                if (!viewModel.connected || deviceType.toInt() == 3) {
                    if (viewModel.connected && deviceType.toInt() == 3) {
                        doUnBindService()
                        cameraHeartRate()
                        return@withViewModel
                    } else if (deviceType.toInt() == 3) {
                        cameraHeartRate()
                        return@withViewModel
                    } else {
                        Log.d(name, "deviceType ${deviceType.toInt()}")
                    }
                } else {
                    doUnBindService()
                }
                doBindService(deviceType.toInt())
            }
        }
    }

    private fun emitHRError(msg: String) {
        // The error is packed as a HeartRateResult with a null first field, the current time and
        // false, then sent to JS as a JSON string through emitHeartRate.
        val result = HeartRateResult(null, System.currentTimeMillis(), false, msg)
        val gson = Gson()
        reactContext.emitHeartRate(gson.toJson(result))
    }

    @ReactMethod
    fun stopRalriVexHeartRate() {
        // Unbinds and clears connected; with no current activity nothing happens.
        doUnBindService()
    }

    @ReactMethod
    fun checkBluetooth(callback: Callback) {
        // The callback gets the Bluetooth state at call time. The toast and enable request are
        // posted to the UI thread, and the user's answer is not reported back here.
        val enabled = isBluetoothEnabled()
        if (!enabled) {
            Log.d(name, "Bluetooth not enabled")
            currentActivity?.apply {
                runOnUiThread {
                    (currentActivity as FragmentActivity).showToast(R.string.enable_bluetooth, 0)
                    (currentActivity as FragmentActivity).requestEnableBluetooth()
                }
            }
        }
        callback.invoke(enabled)
    }

    @ReactMethod
    fun checkCameraPermission(callback: Callback) {
        currentActivity?.apply {
            runOnUiThread {
                // Without permission, the callback is stored, the request is made with code 2, and
                // false is returned at once; a successful result later invokes the stored callback
                // with true. With no current activity the callback is never invoked.
                if ((this as FragmentActivity).hasCameraPermission) {
                    callback.invoke(true)
                } else {
                    this@RalriVexModule.callback = callback
                    (this as FragmentActivity).requestCameraPermission(2)
                    callback.invoke(false)
                }
            }
        }
    }
    @ReactMethod
    fun sync(deviceType: Double, callback: Callback) {
        var deviceType = deviceType
        val activityRef = ViewModelProvider(currentActivity as FragmentActivity).get(MainActivityVM::class.java)
        // 1 and 3 are swapped as in startRalriVexHeartRate
        deviceType = if (deviceType.toInt() == 3) {
            1.0
        } else if (deviceType.toInt() == 1) {
            3.0
        } else {
            deviceType
        }
        activityRef.updateHrPreference(deviceType.toInt())
        // Reports true after storing the preference; none of the Bluetooth, connection or
        // permission checks from startRalriVexHeartRate run here.
        callback.invoke(true)
    }

    /**
     * Shared between checkCameraPermission, which sets it, and onActivityResultCall, which invokes
     * it. Each new permission request replaces the earlier callback, and the field is not cleared
     * after use.
     */
    private var callback: Callback? = null
}
