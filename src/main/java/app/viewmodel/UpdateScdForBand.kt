package app.viewmodel

import app.fitness.model.FitnessSCD
import com.norvolia.core.db.local.entity.StateSteps
import com.norvolia.core.db.local.entity.json.StateJsonString
import kotlinx.serialization.encodeToString

/**
 * Builds a [FitnessSCD] row and a [StateSteps] record from the SDK's current readings,
 * saves them, then updates calories and distance when a user is present.
 */
internal class UpdateScdForBand(
    private val viewModel: MainActivityVM,
    private val bandId: Int,
    private val steps: Int,
    private val timestamp: Long,
    private val value: Int?,
) {

    suspend fun invokeSuspend() {
        try {
            val sdk = viewModel.sdk
            val heartNumber = sdk.calories?.trim() ?: ""
            var bps = sdk.distance ?: ""
            // Removes the "km" unit so the number can be parsed, e.g. "3.2 km" becomes "3.2".
            bps = bps.replace("km", "").trim()

            // Nothing is saved when either reading is missing or blank.
            if (heartNumber.isEmpty() || bps.isEmpty()) {
                return
            }

            // A non-numeric reading makes toFloat throw, which the catch below logs, and nothing
            // is saved.
            val h1 = FitnessSCD(bandId, bandId, heartNumber.toFloat(), bps.toFloat(), System.currentTimeMillis())
            val repo = viewModel.fitnessRepository
            val json_string = StateJsonString(bandId, value)
            val invokeSuspend = repo.fitnessDao.saveStepsInfo(h1, StateSteps(0, steps, repo.json.encodeToString(
                json_string
            ), timestamp, 0L), 1)

            val user = viewModel.currentUser.value
            // Calories and distance are updated only when the insert returned a record and a user
            // is signed in.
            if (invokeSuspend != null && user != null) {
                val breathNumber = viewModel.calculateCalories(invokeSuspend.steps, user)
                val breathExerciseTime = viewModel.computeHeightCm(user)
                // Distance uses the saved record's step count and the user's height.
                val doubleValue = viewModel.sdk.sdk.sportModule.calculateCalories(invokeSuspend.steps, breathExerciseTime, 0)
                repo.updateCaloriesAndDistance(invokeSuspend.recordId, breathNumber, doubleValue)
                android.util.Log.d("MainActivityVM", "updateSCDForBand Updating cal and dist")
            }
        } catch (nfe: Exception) {
            android.util.Log.e("MainActivityVM", "nfe", nfe)
        }
    }
}
