package app.ralrivex.repository

import android.content.Context
import app.db.dao.FitnessDao
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.remote.repository.FanFitRepository
import com.norvolia.core.db.local.entity.json.SessionSummary
import kotlinx.coroutines.CoroutineScope

/** The challenge and workout sessions, kept as FitnessActivity rows. */
class FanSocialRepository(val fitnessRepository: FitnessRepository) {
    val fitnessDao: FitnessDao get() = fitnessRepository.fitnessDao

    val fanFitRepository: FanFitRepository get() = fitnessRepository.fitnessRemote

    /** Closes the sessions left open and uploads them. */
    suspend fun cleanupOldSession(context: Context, coroutineScope: CoroutineScope): Boolean =
        CleanupOldSessionCoroutine(this, context, coroutineScope)()

    /** Starts a workout; returns its id, or -1 without a signed-in user. */
    suspend fun startWorkouts(steps: Double, workoutName: String, distance: Double, calories: Double, activityId: Long): Long =
        startWorkoutsActivity(steps, workoutName, distance, calories, activityId) as Long

    /** Stops the open workout and uploads it; null when there was nothing to stop or upload. */
    suspend fun stopWorkouts(activityId: Long): SessionSummary? = stopWorkoutsActivity(activityId) as SessionSummary?

    /** Stops the open challenges: they are closed and uploaded like old sessions; returns the open challenge's summary. */
    suspend fun stopFitness(context: Context, name: String, time: Long, coroutineScope: CoroutineScope): SessionSummary? {
        val summary = fitnessDao.getOpenEventId(1)?.let { fitnessDao.findEventAt(it) }?.let {
            finishWorkout(fitnessDao.getRecordsBetween(it.start, time), fitnessDao.getGroupsBetween(it.start, time), it.start, time, name, it.activityId)
        }
        cleanupOldSession(context, coroutineScope)
        return summary
    }

    /** The summary of a finished workout or challenge. */
    fun finishWorkout(records: List<FitnessSCD>, groups: List<FitnessHR>, start: Long, end: Long, name: String?, id: Long) =
        SessionSummary(
            id, name, start, end, records.sumOf { it.steps }, records.sumOf { it.calories.toDouble() }.toFloat(),
            records.sumOf { it.distance.toDouble() }.toFloat(), if (groups.isEmpty()) 0 else groups.sumOf { it.heartRate } / groups.size
        )
}
