/*
 * Keeps a player's whistle, tap and wave counters in the local database and exposes stored device,
 * score and statistics rows as LiveData. Each counter update first resolves the team (the first
 * team's local id when its server id is positive, otherwise 1). It then finds or creates the
 * player, adjusts an aggregate statistics row and saves the player, all inside one Room
 * transaction, so a thrown error rolls every write back. Errors are logged and swallowed, so
 * callers cannot tell whether an update was stored.
 */
package app.ralrivex.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.withTransaction
import app.db.dao.EngageDao
import app.db.dao.RalriVexDao
import app.fitness.model.ActivitySession
import app.fitness.model.DailyTotals
import app.fitness.model.Player
import app.fitness.model.ServerEndpoint
import app.fitness.model.SessionRecord
import app.fitness.model.WorkoutSummary
import app.http.config.ReactBridgeUtils
import app.remote.repository.FERemoteRepository
import app.remote.repository.MainRepository
import com.norvolia.core.db.local.NorvoliaDatabase
import kotlinx.serialization.json.Json

class RalriVexRepository(context: Context) {
    @JvmField
    val appContext: Context = context
    val database: NorvoliaDatabase = NorvoliaDatabase.getInstance(context)

    val playerDao: EngageDao = database.stateDao()
    @JvmField
    val ralriVexDao: RalriVexDao = database.tempDao()

    /**
     * Each observer watches the device row for a different slot number passed to observeBandInfo;
     * only the slot-5 observer is public.
     */
    private var bandDevice: LiveData<ServerEndpoint?> = playerDao.observeBandInfo(1)
    private val googleFitDevice: LiveData<ServerEndpoint?> = playerDao.observeBandInfo(2)
    val dongleDevice: LiveData<ServerEndpoint?> = playerDao.observeBandInfo(5)

    var score: LiveData<WorkoutSummary?> = playerDao.observeScore()
    var heartRates: LiveData<SessionRecord?> = playerDao.observeHeartRates()
    var waveStats: LiveData<ActivitySession?> = playerDao.observeWaveStats()
    var whistleStats: LiveData<DailyTotals?> = playerDao.observeWhistleStats()

    /**
     * This receives the repository while it is still being built: Kotlin initializes properties in
     * declaration order, so dataSyncer and jsonParser are not set and the init block has not run
     * when MainRepository's constructor executes.
     */
    val playerSyncWorker: MainRepository = MainRepository(context, ralriVexDao, this)
    val dataSyncer: FERemoteRepository = FERemoteRepository(ReactBridgeUtils.getClient(), ralriVexDao)
    private val jsonParser = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * This runs after every property initializer above, and both calls are made synchronously on
     * the constructing thread.
     */
    init {
        ralriVexDao.prepareStorage()
        ralriVexDao.prepareSync()
    }

    /** Records a heart-rate sample and sends it as a fan engagement upload (HeartRateInsertCoroutine). */
    suspend fun insertHeartRate(heartRate: SessionRecord) = insertHeartRateCoroutine(heartRate)

    /**
     * The lookup id comes from the stored score's minHeartRate, and a missing player is created
     * instead of being returned, so null comes back only if createPlayer returns null.
     */
    suspend fun getPlayerRecent(): Player? {
        val selectedTeam = ralriVexDao.getFirstTeam()

        // For example, a first team with teamIdServer 7 and local id 3 gives teamId 3, while no
        // team or a null or zero server id gives 1.
        val teamId = if (selectedTeam?.teamIdServer != null && selectedTeam.teamIdServer!! > 0) {
            selectedTeam.id!!
        } else {
            1
        }

        val score = playerDao.getScore()

        // No stored score keeps the default id 1; a score without an id means "create a new player"
        val playerId = if (score != null) score.minHeartRate ?: -1 else 1

        val player = if (playerId != -1) {
            ralriVexDao.findPlayer(playerId, teamId) ?: ralriVexDao.createPlayer(teamId)
        } else {
            ralriVexDao.createPlayer(teamId)
        }

        return player
    }



    suspend fun incrementWhistle(whistleCount: Int) {
        try {
            // getPlayerRecent runs inside this transaction, so a player it creates is rolled back
            // with the rest if a later step throws.
            database.withTransaction {
                val currentTime = System.currentTimeMillis()

                val playerId = getPlayerRecent()

                if (playerId == null) {
                    Log.e("RalriVexRepository", "Player not added")
                    return@withTransaction
                }
                var whistleStats = playerDao.getWhistleStats()
                if (whistleStats != null) {
                    // Stats change only while activeMinutes is below calories. For example,
                    // activeMinutes 3, calories 5 and whistleCount 4 give activeMinutes 7 and
                    // steps |7 - 5| = 2. A missing row, or activeMinutes of 5 or more, leaves the
                    // stats untouched.
                    if ((whistleStats.activeMinutes - whistleStats.calories) < 0) {
                        whistleStats.activeMinutes += whistleCount
                        whistleStats.distance = 1
                        whistleStats.steps = kotlin.math.abs(whistleStats.activeMinutes - whistleStats.calories)
                        whistleStats.lastUpdated = currentTime
                        playerDao.insertWhistleStats(whistleStats)
                    }
                }

                // The player's own whistleCount rises by exactly one, whatever whistleCount was
                // passed.
                playerId .let { player ->
                    player.whistleCount++
                    ralriVexDao.updatePlayer(playerId)
                }
            }
        } catch (e: Exception) {
            Log.e("RalriVexRepository", "error in incrementWhistle", e)
        }
    }

    suspend fun updateTapCount(tapCount: Int, metricsId: Int) {
        try {
            database.withTransaction {
                val selectedTeam = ralriVexDao.getFirstTeam()
                // This uses the same team rule as getPlayerRecent, with a null server id treated
                // as 0.
                val teamId = if (selectedTeam != null && (selectedTeam.teamIdServer ?: 0L) > 0) {
                    selectedTeam.id!!
                } else {
                    1
                }

                val playerId = metricsId
                // Here the player is looked up directly by metricsId instead of through the score
                // row.
                var player = ralriVexDao.findPlayer(metricsId, teamId)


                if (player == null) {
                    player = ralriVexDao.createPlayer(teamId)
                }

                if (player == null) {
                    Log.e("RalriVexRepository", "Player not added")
                    return@withTransaction
                }
                player.tapCount++
                ralriVexDao.updatePlayer(player)

                // The counts row is keyed by the metricsId passed in, even when a new player was
                // just created with its own id.
                playerDao.upsertCounts(tapCount, teamId, playerId)
            }
        } catch (e: Exception) {
            Log.e("RalriVexRepository", "error in updateTapCount", e)
        }

    }




    suspend fun updateWaveCount(waveCount: Int, metricsId: Int?) {
        try {
            database.withTransaction {
                val currentTime = System.currentTimeMillis()
                val playerId = getPlayerRecent()

                if (playerId == null) {
                    Log.e("RalriVexRepository", "Player not added")
                    return@withTransaction
                }

                var waveStats = playerDao.getWaveStats()
                // The first call creates the row with activityType equal to waveCount, and later
                // calls add to it, so 10 plus a waveCount of 3 gives 13. steps and startTime are
                // overwritten on every call, and steps falls back to 2 when metricsId is null.
                if (waveStats == null) {

                    waveStats = ActivitySession()
                    waveStats.activityType = waveCount
                    waveStats.steps = metricsId ?: 2
                    waveStats.startTime = currentTime
                    playerDao.insertWaveStats(waveStats)

                } else {

                    waveStats.activityType += waveCount
                    waveStats.steps = metricsId ?: 2
                    waveStats.startTime = currentTime
                    playerDao.updateWaveStats(waveStats)
                }

                // Unlike incrementWhistle, the player's counter grows by the full waveCount.
                playerId .let { player ->
                    player.waveCount += waveCount
                    ralriVexDao.updatePlayer(player)
                }
            }
        } catch (e: Exception) {
            Log.e("RalriVexRepository", "error in updateWaveCount", e)
        }
    }
}
