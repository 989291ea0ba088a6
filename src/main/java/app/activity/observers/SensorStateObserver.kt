/*
 * Observes a nullable service-state flag and, when it turns true, starts step or session data
 * collection on the shared ServiceUtils.mService according to its mode. Mode 2 registers the
 * session listener, starts polling and schedules a repeating ScdPollTask timer. Mode 3 registers
 * the phone's hardware step counter. Mode 1 passes the listener to initDeviceSCD. Modes 2 and 3
 * depend on ServiceUtils.sessionListener being set beforehand and only log when it is missing. A
 * false state is logged, while null and any other mode do nothing.
 */
package app.activity.observers

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import androidx.lifecycle.Observer
import app.fitness.heartrate.ScdPollTask
import app.fitness.heartrate.ServiceUtils
import app.fitness.heartrate.model.ActivityType
import app.fitness.steps.PhoneStepListener
import app.fitness.steps.StepSensorHelper
import app.viewmodel.MainActivityVM
import java.util.Timer

class SensorStateObserver (private val serviceUtils: ServiceUtils, private val viewModel: MainActivityVM):  Observer<Boolean?> {
    override fun onChanged(serviceState: Boolean?) {
        // Compared with true because the value is nullable, so null and false take different paths
        // below.
        if (serviceState == true) {
            // Runs for every true notification, even when the mode matches none of the branches.
            serviceUtils.bindViewModel(viewModel)
            val service = ServiceUtils.mService
            when (service.mode) {
                // Google Fit
                2 -> if (ServiceUtils.sessionListener != null) {
                    Log.d("SCDService", "initGoogleFitSCD")
                    service.activityType = ActivityType.FanFit
                    service.registerSessionListener(ServiceUtils.sessionListener!!)
                    service.applyTaskFactory(ServiceUtils.sessionListener!!.taskFactory)
                    try {
                        if (service.mode == 2) {
                            service.startPolling()
                            // Any earlier timer is cancelled before a new one is made.
                            service.timer?.cancel()
                            // The second argument makes this a non-daemon timer thread, and every
                            // ScdPollTask runs on it.
                            val timer = Timer("SCDService", false)
                            // The first poll runs at once, and later ones follow every 30000 ms
                            // (30 s) at a fixed rate.
                            timer.scheduleAtFixedRate(ScdPollTask(service), 0L, 30000L)
                            service.timer = timer
                        } else {
                            service.timer?.cancel()
                            if (service.phoneStepListener != null) StepSensorHelper.unregister(
                                service.phoneStepListener!!
                            )
                        }
                    } catch (e: Exception) {
                        Log.e("SCDService", "error ", e)
                    }
                    // Called whether or not the setup above succeeded.
                    service.stopSelf()
                } else {
                    Log.d("DeviceServiceUtils", " mFanFitListener is null")
                }
                // Phone step counter
                3 -> if (ServiceUtils.sessionListener != null) {
                    Log.d(
                        "SCDService",
                        "initPhonePedometer"
                    )
                    service.activityType = ActivityType.FanFit
                    service.registerSessionListener(ServiceUtils.sessionListener!!)
                    // Any earlier listener is unregistered before a new one is made, so repeated
                    // true notifications do not leave several listeners registered.
                    if (service.phoneStepListener != null) StepSensorHelper.unregister(service.phoneStepListener!!)

                    val packages: PackageManager =service.applicationContext
                    .packageManager
                    // Without the step-counter feature, no listener is created and started is set
                    // to false.
                    val hasStepSensor: Boolean = packages.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                    if (!hasStepSensor) {
                        Log.d("SCDService", "step counter not available")
                        service.started = false
                    } else {
                        service.phoneStepListener = PhoneStepListener(service)
                        // The SensorManager is kept in the shared StepSensorHelper field, which is
                        // the same holder later used when unregistering.
                        StepSensorHelper.sensorManager = service.application
                            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
                        // getDefaultSensor can return null, and in that case registration is
                        // skipped.
                        val stepCounter = StepSensorHelper.sensorManager!!.getDefaultSensor(
                            Sensor.TYPE_STEP_COUNTER
                        )
                        if (stepCounter != null) {
                            StepSensorHelper.sensorManager!!.registerListener(
                                service.phoneStepListener,
                                stepCounter,
                                SensorManager.SENSOR_DELAY_NORMAL
                            )
                        }
                        service.started = true
                        Log.d("SCDService", "onSensorEvent " + service.started)
                    }
                } else {
                    Log.d("DeviceServiceUtils", " mFanFitListener is null")
                }
                // Unlike modes 2 and 3, a null sessionListener here is ignored without a log.
                1 -> ServiceUtils.sessionListener?.let { service.initDeviceSCD(it) }
            }
        } else if (serviceState != null) {
            Log.d("ActivityUtils", "Service not running")
        }
    }
}
