/*
 * Reads the calories and distance strings from the SDK and saves them with a step-count state
 * record through the DAO. When the DAO returns a saved row and a user is loaded, it recomputes
 * calories and distance from the saved steps and writes them back. Any exception, including a
 * failed number parse, is logged and swallowed.
 */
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
            val caloriesText = sdk.calories?.trim() ?: ""
            var distanceText = sdk.distance ?: ""
            // Strips the unit so a reading like "3.2 km" parses as 3.2.
            distanceText = distanceText.replace("km", "").trim()

            // Blank readings stop here without saving anything.
            if (caloriesText.isEmpty() || distanceText.isEmpty()) {
                return
            }

            // toFloat throws on non-numeric text, which the catch below logs.
            val record = FitnessSCD(bandId, bandId, caloriesText.toFloat(), distanceText.toFloat(), System.currentTimeMillis())
            val repo = viewModel.fitnessRepository
            val stateJson = StateJsonString(bandId, value)
            val saved = repo.fitnessDao.saveStepsInfo(record, StateSteps(0, steps, repo.json.encodeToString(
                stateJson
            ), timestamp, 0L), 1)

            val user = viewModel.currentUser.value
            // Calories and distance are recomputed from the stored step count and the user's
            // profile.
            if (saved != null && user != null) {
                val calories = viewModel.calculateCalories(saved.steps, user)
                val heightCm = viewModel.computeHeightCm(user)
                val distance = viewModel.sdk.sdk.sportModule.calculateDistance(saved.steps, heightCm, 0)
                repo.updateCaloriesAndDistance(saved.recordId, calories, distance)
                android.util.Log.d("MainActivityVM", "updateSCDForBand Updating cal and dist")
            }
        } catch (nfe: Exception) {
            android.util.Log.e("MainActivityVM", "nfe", nfe)
        }
    }
}
