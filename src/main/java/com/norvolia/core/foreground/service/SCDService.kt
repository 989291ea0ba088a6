/*
 * Counts steps from the phone's step sensor and stores calorie and distance figures for them. Each
 * sensor event starts a coroutine on the IO scope that loads the user and builds a record from the
 * step value. It passes that record to queryRecord, then recomputes calories and distance from the
 * returned record's steps. Both figures come from the SDK sport module, given a height in
 * centimetres and, for calories, a weight in kilograms. stopService cancels the timer, unregisters
 * the listener, runs the stop lambda over the scope and stops the service.
 */
package com.norvolia.core.foreground.service

import android.os.Binder
import android.util.Log
import app.fitness.model.FitnessSCD
import app.fitness.steps.PhoneStepListener
import app.fitness.heartrate.FitnessService
import app.fitness.heartrate.StopServiceLambda
import app.fitness.steps.StepSensorHelper
import com.norvolia.core.db.local.entity.User
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SCDService: FitnessService(), PhoneStepListener.Listener {

    var timer: Timer? = null
    var started = false
    /**
     * Parent job of the scope, so coroutines launched by sensor events are its children.
     */
    val job = Job()
    val scope = CoroutineScope(Dispatchers.IO + job)

    override fun onSensorEvent(value: Int) {
        Log.d("SCDService", "onSensorEvent $value")
        scope.launch(Dispatchers.IO) {
            // With no stored user, the event is dropped and nothing is written.
            val user = recorder().fitnessDao.getUser() ?: return@launch
            val fitnessRecord = FitnessSCD(
                0L,
                3,
                value,
                calculateCalories(this@SCDService, value, user),
                calculateDistance(this@SCDService, value, user),
                1,
                value,
                System.currentTimeMillis(),
                0L
            )
            // Figures are recomputed from the returned record's step total, not the raw sensor
            // value.
            val resultRecord = recorder().fitnessDao.queryRecord(fitnessRecord) ?: return@launch
            recorder().updateCaloriesAndDistance(
                resultRecord.recordId,
                calculateCalories(this@SCDService, resultRecord.steps, user),
                calculateDistance(this@SCDService, resultRecord.steps, user)
            )
        }
    }

    /** Ends the step counting: the poll timer, the phone step listener and the pending writes. */
    fun stopService() {
        timer?.cancel()
        phoneStepListener?.let { StepSensorHelper.unregister(it) }
        StopServiceLambda(this, null).invoke(scope, null)
        stopSelf()
    }

    override fun createBinder(): Binder {
        return LocalBinder()
    }

    companion object {
        private fun calculateCalories(service: SCDService, current: Int, user: User): Float {
            val calorieCalculator = service.core().sdk.sportModule

            // 计算卡路里
            val height = service.getHeightCm(user)
            // A missing or non-numeric weight falls back to 55. For "lb", 150 becomes 150 / 2.205
            // = 68.03, truncated to 68.
            val weight = user.weight?.toIntOrNull() ?: 55
            val result = calorieCalculator.calculateCaloriesText(
                current,
                height,
                if (user.weightMeasure.equals("lb", true)) (weight / 2.205).toInt() else weight
            )

            val calories = result.toFloatOrNull()
            // Unparseable or non-positive text gives 0f.
            return if (calories != null && calories > 0) calories else 0f
        }

        private fun calculateDistance(service: SCDService, target: Int, user: User): Float {
            val calorieCalculator = service.core().sdk.sportModule

            val height = service.getHeightCm(user)
            val metric = 0

            val result = calorieCalculator.calculateDistance(
                target,
                height,
                metric
            )
            // Non-positive distances are clamped to 0f.
            return if (result > 0) result else 0f
        }

    }

    // 获取身高
    fun getHeightCm(user: User): Int {
        val defaultHeight =165
        val result = user.height?.toIntOrNull() ?: defaultHeight
        // With "feet", a height of 6 gives 6 * 30.48 = 182.88, truncated to 182.
        return if (user.heightMeasure.equals("feet", true)) (result * 30.48).toInt() else result
    }

    inner class LocalBinder: ServiceBinder() {
    }

}
