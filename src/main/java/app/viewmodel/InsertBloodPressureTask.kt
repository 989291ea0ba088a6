/*
 * Builds a blood pressure record from the given readings and timestamp and inserts it through the
 * view model's fitness repository. Any exception is logged rather than rethrown.
 */
package app.viewmodel

import android.util.Log

import app.fitness.model.FitnessBP

class InsertBloodPressureTask(private val systolic: Int, private val diastolic: Int, private val timestamp: Long, private val viewModel: MainActivityVM) {
        suspend operator fun invoke() {
            try {
                // Values are stored as given, with no range check.
                val rec = FitnessBP(
                    0,
                    1,
                    systolic,
                    diastolic,
                    timestamp,
                    0L
                )
                viewModel.fitnessRepository.insertBloodPressure(rec)
            } catch (nfe: Exception) {
                Log.e("MainActivityVM", "nfe", nfe)
            }

    }

}
