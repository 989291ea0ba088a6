package app.fitness.steps

import android.hardware.SensorManager

/** The sensor manager the phone step listener is registered with. */
object StepSensorHelper {
    var sensorManager: SensorManager? = null

    fun unregister(listener: PhoneStepListener) {
        sensorManager?.unregisterListener(listener)
    }
}
