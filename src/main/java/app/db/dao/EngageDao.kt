/*
 * Room DAO that treats the highest-id row of each table as the current record and reads, writes or
 * merges those rows. Simple queries return that latest row, as a one-shot suspend call or as
 * observable LiveData or Flow. saveDetails merges an FEDetails payload into the latest summary,
 * activity session and daily totals, then writes all three back with REPLACE inserts. getSummary
 * reads the same three rows back into one RalriVexDetails. The @Transaction methods read and then
 * write inside a single database transaction.
 */
package app.db.dao

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.fitness.model.ActivitySession
import app.fitness.model.DailyTotals
import app.fitness.model.RalriVexDetails
import app.fitness.model.Player
import app.fitness.model.ServerEndpoint
import app.fitness.model.SessionRecord
import app.fitness.model.WorkoutSummary
import com.norvolia.core.db.local.entity.Team
import com.norvolia.core.db.local.entity.json.FEDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import kotlin.math.abs

@Dao
abstract class EngageDao {

    init {
        // Builds a Json configuration with two builder flags enabled; the instance is not kept.
        Json {
            ignoreUnknownKeys = true
            isLenient = true
        }
    }

    /**
     * Returns only the highest-id activity session, or null when the table is empty.
     */
    @Query("SElECT * FROM actsession ORDER BY id DESC LIMIT 1")
    abstract suspend fun getWaveStats(): app.fitness.model.ActivitySession?

    @Query("SElECT * FROM actsession ORDER BY id DESC LIMIT 1")
    abstract fun observeWaveStats(): LiveData<app.fitness.model.ActivitySession?>

    /**
     * A row with a conflicting primary key is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertWaveStats(session: app.fitness.model.ActivitySession)

    @Update
    abstract suspend fun updateWaveStats(session: app.fitness.model.ActivitySession)


    @Update
    abstract suspend fun updateWhistleStats(whistleStats: DailyTotals)

    @Query("Select * FROM wstats ORDER BY id DESC LIMIT 1")
    abstract fun observeWhistleStats(): LiveData<DailyTotals?>

    /**
     * Returns the row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertWhistleStats(whistleStats: DailyTotals): Long

    @Query("Select * FROM wstats ORDER BY id DESC LIMIT 1")
    abstract suspend fun getWhistleStats(): DailyTotals?



    @Transaction
    open suspend fun upsertCounts(calories: Int, maxHeartRate: Int, minHeartRate: Int) {
        // Adds to the latest summary or creates one. Calories accumulate across calls: a stored
        // 120 plus a call with 30 gives 150. The heart-rate fields are overwritten, and totalSteps
        // is stamped with the current time.
        val score = getScore()
        val now = System.currentTimeMillis()
        if (score == null) {
            // create new
            val rec = WorkoutSummary()
            rec.avgHeartRate = maxHeartRate
            rec.minHeartRate = minHeartRate
            rec.calories = calories
            rec.totalSteps = now
            return insertScore(rec)
        }
        score.avgHeartRate = maxHeartRate
        score.minHeartRate = minHeartRate
        score.calories += calories
        score.totalSteps = now
        return  updateScore(score)

    }


    /**
     * With IGNORE, Room returns -1 when the row already exists and leaves it unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract  fun insertHeartRate(model: app.fitness.model.SessionRecord): Long

    @Update
    abstract fun updateHeartRate(model: app.fitness.model.SessionRecord)

    open fun recordHeartRate(
        heartRate: SessionRecord,
        calories: Int,
        maxHeartRate: Int,
        minHeartRate: Int,
        avgHeartRate: Int
    ): WorkoutSummary? {
        // Not suspending, so it runs on the caller's thread. Any exception from either write is
        // swallowed.
        try {
            // An ignored insert means the row already exists, so update it instead
            if (insertHeartRate(heartRate) == -1L) {
                updateHeartRate(heartRate)
            }
        } catch (e: Exception) {
            // errors are ignored
        }
        // Every path returns null. Only the session record is written.
        return null
    }

    @Insert(onConflict =  OnConflictStrategy.REPLACE)
    abstract suspend  fun insertScore(model: WorkoutSummary)

    @Update
    abstract suspend fun updateScore(model: WorkoutSummary)

    @Query("SELECT * FROM WDATA ORDER BY id DESC LIMIT 1")
    abstract suspend fun getScore(): WorkoutSummary?

    @Update
    abstract suspend fun updateBandInfo(band: ServerEndpoint)

    /**
     * Filtering on id means at most one band row can match.
     */
    @Query("SELECT * FROM srvinfo WHERE id = :band ORDER BY id DESC LIMIT 1")
    abstract fun observeBandInfo(band: Int): LiveData<ServerEndpoint?>

    @Query("SELECT * FROM srvinfo WHERE id = :band ORDER BY id DESC LIMIT 1")
    abstract suspend fun findBandInfo(band: Int): ServerEndpoint?

    /** Marks the devices of this type as not synced today. */
    abstract fun resetDevices(type: Int)

    /** The band, as the main screen follows it. */
    fun getStepState(): LiveData<ServerEndpoint?> = observeBandInfo(1)

    /**
     * The Flow emits again whenever the queried table changes.
     */
    @Query("SELECT * FROM SBandInfo WHERE id = :band ORDER BY id DESC LIMIT 1")
    abstract fun streamBandInfo(band: Int): Flow<ServerEndpoint?>


    @Query("Select * FROM wdata ORDER BY id DESC LIMIT 1")
    abstract fun observeScore(): LiveData<app.fitness.model.WorkoutSummary?>


    @Query("SELECT * FROM sessions ORDER BY id DESC  LIMIT 1")
    abstract fun observeHeartRates(): LiveData<app.fitness.model.SessionRecord?>

    @Query("SELECT * FROM team ORDER BY id DESC LIMIT 1")
    abstract suspend  fun getTeam(): Team?


    @Transaction
    open suspend fun getSummary(): RalriVexDetails  {
        // Missing rows fall back to zeros. With no wdata row, calories is 0, distance is 0f and
        // start is 0L. The local avgHeartRate holds the summary's distance.
        val stats = getScore()
        val whStats = getWhistleStats()
        val calories = stats?.calories ?: 0
        val avgHeartRate = stats?.distance ?: 0f
        val start = stats?.startTime ?: 0L
        val strength = this.getWaveStats()?.activityType ?: 0
        val whiteCal = whStats?.calories ?: 0
        val whistleDur = whStats?.activeMinutes ?: 0
        return RalriVexDetails(
            calories,
            avgHeartRate,
            start,
            strength,
            whiteCal,
            whistleDur
        )
    }


    /**
     * Reads from srvinfo but maps the row to Player.
     */
    @Query("SELECT * FROM srvinfo WHERE id=:tid LIMIT 1")
    abstract  suspend fun findTeamSettings(tid: Int): Player?

    @Transaction
    open suspend fun checkBandSwitch(info: ServerEndpoint?) {
        // A null endpoint writes nothing.
        if (info == null) return
        // For port 1, a positive stored timestamp on band 1 only produces a log line. The update
        // below runs for every non-null endpoint.
        if (info.port == 1) {
            val lastInfo = this.findBandInfo(1)
            val disabledTs = lastInfo?.timestamp ?: 0L
            if ( disabledTs > 0) {
                Log.d("RalriVexDao", "Band is switched")
            }
        }
        this.updateBandInfo(band = info)
    }


    @Transaction
    open suspend fun saveDetails(details: FEDetails) {
        // Absent rows are replaced by fresh instances, so the REPLACE inserts at the end create or
        // overwrite them alike.
        val now = System.currentTimeMillis()
        val score = getScore()
        val stats = score ?: WorkoutSummary()
        val wStats = getWaveStats() ?: ActivitySession()
        val wsStats = getWhistleStats() ?: DailyTotals()
        stats.startTime = details.points ?:  0L
        stats.distance = details.fescore ?: 0f
        // Calories only rise. With 40 stored, tapcounts 25 leaves 40 and tapcounts 60 sets 60.
        if ((details.tapcounts ?: 0) > stats.calories) stats.calories = details.tapcounts ?: 0
        val team = this.getTeam()
        // The team's local id is used only when its server id is positive. Otherwise 1 is used.
        val teamId = if ((team?.teamIdServer ?: 0L) > 0L) team!!.id!! else 1
        val tSettings = findTeamSettings(teamId)
        val strength = tSettings?.playerId ?: 1
        // a newly created summary takes the team and its settings
        if (score == null) {
            stats.avgHeartRate = teamId
            stats.minHeartRate = strength
        }
        stats.totalSteps = now
        stats.lastSynced = now
        // Wave counts only rise. When they do, steps is set to 2.
        if ((details.wavecounts ?: 0) > wStats.activityType)
        {
            wStats.activityType = details.wavecounts ?: 0
            wStats.steps = 2
            wStats.startTime = now
        }
        // startTime is stamped with the current time whether or not the counts rose.
        wStats.startTime = now
        wsStats.calories = details.whistlecounts ?: 0
        if ((details.whistlesredeemed ?: 0) > wsStats.activeMinutes) wsStats.activeMinutes = details.whistlesredeemed ?: 0
        // Holds the absolute gap between the two counts: 3 redeemed and 10 counted gives 7.
        wsStats.steps = abs((details.whistlesredeemed ?: 0) - (details.whistlecounts ?: 0))
        wsStats.distance = 1
        wsStats.lastUpdated = now
        // All three rows are written in the same transaction, so readers never see some updated
        // without the others.
        insertScore(stats)
        insertWaveStats(wStats)
        insertWhistleStats(wsStats)
    }


}
