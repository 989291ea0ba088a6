/*
 * Exposes band, Google Fit and camera heart-rate controls, step summaries and baseline heart-rate
 * lookups to React Native JavaScript. Most methods reach the activity-scoped MainActivityVM
 * through withViewModel or an inline ViewModelProvider lookup, and that view-model work is skipped
 * when no activity is attached. Heart-rate starts remap the incoming type, run permission and
 * connection checks in a fixed order, and report the first failure as a HeartRateResult event
 * through emitHRError instead of throwing. Flow collection and repository queries run in the
 * inherited coroutineScope, and results return either as emitted events or through a Promise.
 */
package com.norvolia.core.rnmodule

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.http.config.hasCameraPermission
import app.http.config.hasGoogleFitPermission
import app.http.config.ReactBridgeUtils.emitHeartRateEvent
import app.http.config.ReactBridgeUtils.sendFitnessSummary
import app.http.config.setBreathingVisible
import app.http.config.showCameraHeartRate
import app.http.config.toggleService
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.norvolia.core.db.local.entity.json.HeartRateResult
import app.fitness.ble.BandSdkService
import app.fitness.ble.hasLocationPermission
import app.fitness.ble.isBluetoothEnabled
import app.fitness.ble.requestSyncFlow
import app.ralrivex.repository.FitnessRepository
import app.fitness.heartrate.FitnessService
import app.viewmodel.MainActivityVM
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.round

class FanFitModule(reactContext: ReactApplicationContext) :
  AbstractRNModule(reactContext), KoinComponent {
  companion object {
    private const val TAG = "FanFitModule"
  }

  /**
   * Koin resolves both lazily on first access, so a missing binding fails at the first method that
   * uses it rather than at construction.
   */
  private val sdk: BandSdkService by inject()
  private val repository: FitnessRepository by inject()

  /**
   * Passes the block the view-model owned by the current activity, so all callers share the
   * activity's instance; the cast throws if the activity is not a FragmentActivity, and with no
   * activity the block is skipped silently.
   */
  private inline fun withViewModel(feMethod: (MainActivityVM) -> Unit) {
    val activity = currentActivity
    if (activity != null) {
      feMethod(ViewModelProvider(activity as FragmentActivity).get(MainActivityVM::class.java))
    }
  }

  @ReactMethod
  fun checkBluetoothEnabled(callback: Callback) {
    callback.invoke(isBluetoothEnabled())
  }

  /**
   * React Native registers the module under this name, so JavaScript looks it up as the TAG value.
   */
  override fun getName(): String {
    return TAG
  }

  @ReactMethod
  fun refresh() {
    val fitVm = currentActivity?.let {
      ViewModelProvider(it as FragmentActivity).get(MainActivityVM::class.java)
    }
    if (fitVm == null) {
      return
    }
    // collect suspends for as long as scdFlow emits, so the coroutine stays active after refresh
    // returns, and distinctUntilChanged limits logging to emissions that differ from the previous
    // one.
    coroutineScope.launch {
      fitVm.setReconnectFlow(sdk.requestSyncFlow())
      fitVm.scdFlow.distinctUntilChanged().collect { scd ->
        Log.d(TAG, "Steps ${scd.steps}")
      }
    }
  }

  @ReactMethod
  fun startFanFitBreathHR(type: Double) {
    // Types 1 and 3 arrive swapped; afterwards 1 is the band, 2 Google Fit and 3 the camera
    var value = type.toInt()
    // Example: 3.0 truncates to 3 and becomes 1, so the band checks run; 2.0 and 5.0 pass through
    // unchanged.
    if (value == 3) {
      value = 1
    } else if (value == 1) {
      value = 3
    }
    // Only 1 and 5 have any effect; value 5 is checked for Bluetooth alone, and every other value
    // returns without doing anything.
    if (value == 1 || value == 5) {
      if ((value == 1 || value == 5) && isBluetoothEnabled()
          .not()
      ) {
        emitHRError("Bluetooth not enabled")
        return
      }
      if (value == 1 && hasLocationPermission(context)
          .not()
      ) {
        Log.d(name, "Location not enabled")
        emitHRError("Location permission is not enabled")
        return
      }
      // Here only state 0 counts as disconnected, whereas startFanFitHeartRate also rejects state
      // 3.
      if (value == 1 && sdk.sdk.deviceController.connectionState2 == 0
      ) {
        Log.d(name, "Band not connected")
        emitHRError("Band not connected")
        return
      }
      if (currentActivity != null) {
        (currentActivity as FragmentActivity).setBreathingVisible(false)
      }
    }
  }

  @ReactMethod
  fun startFanFitHeartRate(type: Double) {
    // Types 1 and 3 arrive swapped; afterwards 1 is the band, 2 Google Fit and 3 the camera
    var value = type.toInt()
    if (value == 3) {
      value = 1
    } else if (value == 1) {
      value = 3
    }
    // Each failed check emits one error and returns, so a band request with Bluetooth off reports
    // Bluetooth rather than location.
    if ((value == 1 || value == 5) && isBluetoothEnabled()
        .not()
    ) {
      emitHRError("Bluetooth not enabled")
      return
    }
    if (value == 1 && hasLocationPermission(context)
        .not()
    ) {
      Log.d(name, "Location not enabled")
      emitHRError("Location permission is not enabled")
      return
    }
    if (value == 1 && (sdk.sdk.deviceController.connectionState2 == 0 || sdk.sdk.deviceController.connectionState2 == 3)
    ) {
      Log.d(name, "Band not connected")
      emitHRError("Band not connected")
      return
    }
    // With no activity attached the Google Fit and camera checks are skipped, and the call then
    // reaches withViewModel, which also does nothing.
    if (value == 2 && currentActivity != null && (currentActivity as FragmentActivity).hasGoogleFitPermission()
        .not()
    ) {
      Log.d(name, "Google Fit permission not enabled")
      emitHRError("Google Fit permission not enabled")
      return
    }
    if (value == 3 && currentActivity != null && (currentActivity as FragmentActivity).hasCameraPermission()
        .not()
    ) {
      Log.d(name, "Camera permission denied")
      emitHRError("Camera permission denied")
      return
    }
    // Camera readings return here before updateHrPreference, so the camera is never stored as the
    // preference.
    if (value == 3 && currentActivity != null && (currentActivity as FragmentActivity).hasCameraPermission()
    ) {
      cameraHeartRate()
      return
    }
    // Values 1, 2, 5 and any unrecognised value are stored as the preference, and the FanFit
    // service is toggled with false; stopFanFitHeartRate passes true.
    withViewModel { vm ->
      vm.updateHrPreference(value)
      if (currentActivity != null) {
        (currentActivity as FragmentActivity).toggleService(FitnessService.ActivityType.FanFit, false)
      }
    }
  }

  @ReactMethod
  fun startFanFitSteps() {
    withViewModel { vm ->
      coroutineScope.launch {
        // Without distinctUntilChanged, every emission with positive steps sends a summary and
        // zero-step emissions send nothing; calories of 12.3467 become round(1234.67) / 100 =
        // 12.35.
        vm.scdFlow
          .collect { scd ->
            Log.d(TAG, "FitnessSCD Todays ${scd.steps}")
            if (scd.steps > 0) {
              val appContext = reactContext
              if (appContext != null) {
                sendFitnessSummary(
                  appContext,
                  Gson().toJson(
                    SCDDetails(
                      scd.steps.toDouble(),
                      round(scd.calories * 100.0) / 100,
                      round(scd.distance * 100.0) / 100,
                      "km",
                      true,
                      null
                    )
                  )
                )
              }
            }
          }
      }
    }
  }

  @ReactMethod
  fun stopFanFitBreathHR() {
    withViewModel { vm ->
      coroutineScope.launch {
        // Breathing visibility is restored before postFitness runs inside the same coroutine.
        if (currentActivity != null) {
          (currentActivity as FragmentActivity).setBreathingVisible(true)
        }
        vm.postFitness()
      }
    }
  }

  @ReactMethod
  fun stopFanFitHeartRate() {
    withViewModel {
      if (currentActivity != null) {
        (currentActivity as FragmentActivity).toggleService(FitnessService.ActivityType.FanFit, true)
      }
    }
  }

  @ReactMethod
  fun stopFanFitSteps() {
  }

  /**
   * showCameraHeartRate changes the UI, so it is posted to the UI thread because bridge calls can
   * arrive on another thread.
   */
  private fun cameraHeartRate() {
    if (currentActivity != null) {
      (currentActivity as FragmentActivity).run {
        runOnUiThread { showCameraHeartRate(true) }
      }
    }
  }

  @ReactMethod
  fun getFanFitHeartRateOnce() {
  }

  private fun emitHRError(error: String?) {
    // The event carries a null heart rate, the current time, a false flag and the message, and it
    // is sent on the heart-rate event channel.
    val result = HeartRateResult(
      null,
      System.currentTimeMillis(),
      false,
      error
    )
    emitHeartRateEvent(reactContext, Gson().toJson(result))
  }

  @ReactMethod
  fun getBHRForRange(start: Double, end: Double, promise: Promise) {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
    Log.d(TAG, "Start $start End $end")
    // Timestamps are truncated toward zero, and zero or negative values are rejected before any
    // query; an end earlier than start passes to the repository unchanged.
    val startTime = start.toLong()
    val endTime = end.toLong()
    if (startTime <= 0) {
      promise.reject("invalid-input", "Start Timestamp invalid")
      return
    }
    if (endTime <= 0) {
      promise.reject("invalid-input", "End Timestamp invalid")
      return
    }
    // The query runs on Dispatchers.Default and settles the promise exactly once: it resolves for
    // a positive value and rejects when the record or its heartRate is null or the value is not
    // positive.
    coroutineScope.launch(Dispatchers.Default) {
      val hr = repository.getBaselineHr(startTime, endTime)
      hr?.heartRate?.let { bhr ->
        if (bhr > 0) {
          Log.d(TAG, "BHR $bhr")
          promise.resolve(bhr.toDouble())
        } else {
          promise.reject("empty-result", "Baseline HR is not available")
        }
      } ?: promise.reject("empty-result", "Baseline HR is not available")
    }
  }
}
