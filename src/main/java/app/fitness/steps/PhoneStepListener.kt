package app.fitness.steps

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/**
 * The phone's step counter, which counts the steps since boot, as the steps taken since its
 * previous reading; the first reading only sets the start.
 */
class PhoneStepListener(private val listener: Listener) : SensorEventListener {
    interface Listener {
        fun onSensorEvent(value: Int)
    }

    private var lastCount = -1

    override fun onSensorChanged(event: SensorEvent) {
        val count = event.values[0].toInt()
        if (lastCount in 0 until count) listener.onSensorEvent(count - lastCount)
        lastCount = count
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
