/*
 * Stores one heart rate reading with its timestamp through the view model's fitness repository,
 * and skips non-positive rates with a debug log. Any exception during insertion is logged, not
 * propagated.
 */
package app.viewmodel

import android.util.Log

import app.fitness.model.FitnessHR

class InsertHeartRateHistoryTask(private val heartRate: Int, private val timestamp: Long, private val viewModel: MainActivityVM) {

    suspend operator fun invoke() {
        try {
            // A rate of 0 or below, for example -1, is logged and not stored.
            if (heartRate > 0) {
                val rec = FitnessHR(
                    0,
                    1,
                    heartRate,
                    timestamp,
                    0L
                )
                viewModel.fitnessRepository.insertHeartRate(rec)
            } else {
                Log.d(
                    "MainActivityVM",
                    "0 heart rate recorded at $timestamp"
                )
            }
        } catch (nfe: Exception) {
            Log.e("MainActivityVM", "nfe", nfe)
        }
    }

}
