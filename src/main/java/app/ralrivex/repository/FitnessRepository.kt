package app.ralrivex.repository

import android.content.Context
import app.db.dao.EngageDao
import app.db.dao.FitnessDao
import app.fitness.model.FitnessBP
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.fitness.model.HrDuration
import app.http.config.ReactBridgeUtils
import app.remote.repository.FanFitRepository
import com.norvolia.core.db.local.NorvoliaDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.serialization.json.Json

/**
 * The fitness readings (steps, heart rate, blood pressure) and activities: stored in
 * NorvoliaDatabase and uploaded to the backend.
 */
class FitnessRepository(context: Context) {
    val database: NorvoliaDatabase = NorvoliaDatabase.getInstance(context)

    @JvmField
    val fitnessDao: FitnessDao = database.syncDao()

    /** The devices the user paired: the band (1) and the heart-rate dongle (5). */
    val endpointDao: EngageDao = database.stateDao()

    @JvmField
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    val fitnessRemote = FanFitRepository(context.applicationContext, this, ReactBridgeUtils.getClient())

    val sessionRepository = FanSocialRepository(this)

    fun fanSocialRepository(): FanSocialRepository = sessionRepository

    /** The latest reading; Room gives null while there is none, which is left out. */
    val scdFlow: Flow<FitnessSCD> = fitnessDao.flowRecords().filterNotNull()

    val heartRateFlow: Flow<FitnessHR> = fitnessDao.flowGroups()

    /** Closes the workouts left open, before a new one starts. */
    suspend fun prepare() {
        fitnessDao.getEvents().filter { it.activityType == 2 }.forEach {
            fitnessDao.updateEvent(it.copy(end = System.currentTimeMillis()))
        }
    }

    /** Stores a heart rate unless the same reading is stored already. */
    suspend fun insertHeartRate(heartRate: FitnessHR) = fitnessDao.processGroup(heartRate)

    suspend fun insertBloodPressure(bloodPressure: FitnessBP) = fitnessDao.saveEvent(bloodPressure)

    suspend fun insertSteps(steps: Int, calories: Int, timestamp: Long) {
        fitnessDao.insertRecord(FitnessSCD(steps, steps, calories.toFloat(), 0f, timestamp))
    }

    suspend fun updateCaloriesAndDistance(recordId: Long, calories: Float, distance: Float) =
        fitnessDao.recordDistance(recordId, calories, distance)

    /** The average heart rate between the two times. */
    suspend fun getBaselineHr(startTime: Long, endTime: Long): HrDuration? = fitnessDao.averageHeartRate(startTime, endTime)

    /** Uploads the readings not synced yet, per device type. */
    suspend fun sync() {
        val user = fitnessDao.getUser() ?: return
        for (deviceType in listOf(1, 2, 3, 5)) {
            val records = fitnessDao.getRecords(deviceType).filter { (it.lastSynced ?: 0L) == 0L }
            val groups = fitnessDao.getGroups(deviceType).filter { (it.lastSynced ?: 0L) == 0L }
            val summaries = fitnessDao.getSummaries(deviceType).filter { (it.lastSynced ?: 0L) == 0L }
            if (records.isNotEmpty() || groups.isNotEmpty() || summaries.isNotEmpty()) {
                fitnessRemote.postFitness(user, deviceType, records, groups, summaries)
            }
        }
    }

    /** After each minute of dongle readings the dongle is let go and its readings are uploaded. */
    suspend fun releaseDongle() = sync()

    /** Uploads the state snapshots not uploaded yet. */
    suspend fun postFitness() = PostUserStateActivities(this)()
}
