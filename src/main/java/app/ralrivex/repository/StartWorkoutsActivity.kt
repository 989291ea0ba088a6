/*
 * Opens a workout as a new activity of type 2. It does this inside one Room transaction, so
 * prepare(), the user lookup and the insert commit or roll back together. The start coordinates
 * come from the stored user. The end coordinates stay null until stopWorkoutsActivity fills them
 * in.
 */
package app.ralrivex.repository

import androidx.room.withTransaction
import com.norvolia.core.db.local.entity.json.WorkoutsData
import app.fitness.model.FitnessActivity
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

suspend fun FanSocialRepository.startWorkoutsActivity(
    steps: Double,
    workoutName: String,
    distance: Double,
    calories: Double,
    activityId: Long
): Any? {
    val json = Json
    return fitnessRepository.database.withTransaction {
        fitnessRepository.prepare()
        // The -1L leaves only the lambda, but withTransaction passes the lambda's value through,
        // so it becomes this function's result, as the insertEvent result does otherwise.
        val user = fitnessDao.getUser() ?: return@withTransaction -1L
        if (user.sid == null) return@withTransaction -1L

        val data = WorkoutsData(
            workoutdetailsid = 0L,
            workoutid = steps.toLong(),
            workoutName = workoutName,
            duration = distance,
            calories = calories,
            startsessionlatitude = user.latitude,
            startsessionlongitude = user.longitude,
            endsessionlatitude = null,
            endsessionlongitude = null
        )

        // Activity type 2 is a workout; the end location is filled in when it stops
        val activity = FitnessActivity(
            activityId = 0L,
            activityType = 2,
            records = null,
            bloodpressure = null,
            heartrate = null,
            commonJson = json.encodeToString(data),
            start = activityId,
            end = 0L,
            0L
        )
        fitnessDao.insertEvent(activity)
    }
}
