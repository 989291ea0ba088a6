@file:JvmName("ActivityUtils")

package app.http.config

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.fitness.heartrate.FitnessService
import app.fitness.heartrate.ServiceUtils
import app.viewmodel.MainActivityVM
import app.viewmodel.StartChallengeSessionTask
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.norvolia.core.ui.OneTimeEvent
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Hands each event's content to the action once, while the owner is active. */
fun <T> @JvmSuppressWildcards LiveData<OneTimeEvent<T>>.observeEvent(owner: LifecycleOwner, action: (T) -> Unit) {
    observe(owner) { event -> event?.getContentIfNotHandled()?.let(action) }
}

fun FragmentActivity.hasCameraPermission(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

val FragmentActivity.hasCameraPermission: Boolean get() = hasCameraPermission()

/** Whether the Google account granted the fitness data (the view model's Google Fit helper). */
fun FragmentActivity.hasGoogleFitPermission(): Boolean = ViewModelProvider(this)[MainActivityVM::class.java].eventBridge.isAvailable(this)

val FragmentActivity.hasGoogleFitPermission: Boolean get() = hasGoogleFitPermission()

fun FragmentActivity.requestCameraPermission(requestCode: Int) =
    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)

fun FragmentActivity.requestLocationPermission(requestCode: Int) =
    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)

fun FragmentActivity.requestEnableBluetooth() = startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))

fun FragmentActivity.showToast(text: Int, duration: Int) = Toast.makeText(this, text, duration).show()

fun Context.isLocationEnabled(): Boolean = LocationManagerCompat.isLocationEnabled(getSystemService(LocationManager::class.java)!!)

fun JSONObject.toWritableMap(): WritableMap = ReactBridgeUtils.toWritableMap(this)

fun ReactContext.emitHeartRate(json: String) = ReactBridgeUtils.emitHeartRateEvent(this, json)

/**
 * Starts the heart-rate session of the kind (through HeartRateStartObserver), or stops it; an
 * unbound heart-rate service is bound first and the session starts once it is. Runs on the main
 * thread, where the service events are set: the JS modules call it from theirs.
 */
fun FragmentActivity.toggleService(type: FitnessService.ActivityType, stop: Boolean) = runOnUiThread {
    ServiceUtils.caller = type
    when {
        stop -> ServiceUtils.commandEvents.value = ServiceUtils.ServiceCommand.HR_STOP
        ServiceUtils.heartRateService != null -> {
            ServiceUtils.heartRateService!!.mode = ServiceUtils.defaultMode
            ServiceUtils.heartRateEvents.value = Pair(true, type)
        }
        else -> {
            ServiceUtils.pendingStart = type
            ServiceUtils.syncService(this, ViewModelProvider(this)[MainActivityVM::class.java])
        }
    }
}

/** The band's breathing heart rate: hidden while it runs. */
fun FragmentActivity.setBreathingVisible(visible: Boolean) = toggleService(FitnessService.ActivityType.FanFit, visible)

/** The camera's heart rate. */
fun FragmentActivity.showCameraHeartRate(show: Boolean) = toggleService(FitnessService.ActivityType.FanFit, !show)

fun setCameraActive(activity: Activity, active: Boolean) = (activity as FragmentActivity).toggleService(FitnessService.ActivityType.RalriVex, !active)

/** Starts (then the view model records the challenge's session) or stops a FanFit challenge. */
fun FragmentActivity.updateChallengeSession(type: FitnessService.ActivityType, stop: Boolean, challengeId: Long, name: String, videoId: Long): Boolean {
    val viewModel = ViewModelProvider(this)[MainActivityVM::class.java]
    ServiceUtils.caller = type
    if (stop) viewModel.onStopSession()
    else lifecycleScope.launch { StartChallengeSessionTask(viewModel, challengeId, name, System.currentTimeMillis())(this) }
    return true
}

/** Marks a workout as the session now running, or stops it. */
fun FragmentActivity.updateWorkoutSession(type: FitnessService.ActivityType, stop: Boolean, name: String): Boolean {
    ServiceUtils.caller = type
    if (stop) ViewModelProvider(this)[MainActivityVM::class.java].onStopSession()
    return true
}
