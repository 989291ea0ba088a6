/*
 * Exercises the repositories against the backend server. The tests run the WorkManager jobs that
 * upload readings or load players, and they check the fan-engagement counters kept in the state
 * tables. Each worker is run to a finished state before its effects on the database and on the
 * server's recorded posts are checked.
 */
package app.ralrivex.repository

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.fitness.model.FitnessBP
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.http.config.ReactBridgeUtils
import app.remote.repository.UserRemoteRepository
import com.norvolia.core.AppTest
import com.norvolia.core.db.local.entity.json.SignInRequest
import com.norvolia.core.background.FitnessWork
import com.norvolia.core.background.PlayersWork
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest : AppTest() {
    private val home get() = get<HomeRepository>()
    private val fitness get() = get<FitnessRepository>()

    /**
     * The backend's sid is fetched first and stored with the token, so the workers find a
     * signed-in user that has a sid.
     */
    private fun signedIn(token: String) = io {
        val sid = UserRemoteRepository(ReactBridgeUtils.getClient()).validateSignIn(token, SignInRequest(3L))
        home.ralriVexDao.insertUser(User(tokenId = token, sid = sid, profileName = "Cy"))
    }

    private fun run(request: OneTimeWorkRequest): WorkInfo.State {
        WorkManager.getInstance(app).enqueue(request).result.get()
        // Marks the request's constraints met; without this, constrained work would stay enqueued
        // and never finish.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(request.id)
        lateinit var state: WorkInfo.State
        // Polls until the work is finished and keeps the last state seen, so a failed run is
        // returned and asserted rather than timing out.
        until { WorkManager.getInstance(app).getWorkInfoById(request.id).get().state.also { state = it }.isFinished }
        return state
    }

    @Test
    fun fitnessWorkUploadsPendingReadingsAndMarksThemSynced() {
        signedIn("token-fitness")
        val now = System.currentTimeMillis()
        io {
            fitness.fitnessDao.insertRecord(FitnessSCD(0L, 3, 800, 32f, 0.5f, 1, 800, now, 0L))
            fitness.insertHeartRate(FitnessHR(0L, 3, 70, now, 0L))
            fitness.insertBloodPressure(FitnessBP(0L, 3, 120, 80, now, 0L))
        }
        assertEquals(WorkInfo.State.SUCCEEDED, run(OneTimeWorkRequest.from(FitnessWork::class.java)))
        // A null lastSynced counts as 0, so any row the upload did not mark fails the check.
        until { io { fitness.fitnessDao.getRecords(3) }.all { (it.lastSynced ?: 0L) > 0L } }
        assertTrue(io { fitness.fitnessDao.getGroups(3) }.all { (it.lastSynced ?: 0L) > 0L })
        assertTrue(io { fitness.fitnessDao.getSummaries(3) }.all { (it.lastSynced ?: 0L) > 0L })
        // The stored blood pressure's 120 must appear as systolic in the single fitness post.
        assertTrue(server.posted("/api/Fitness/CreateUserFitness").single().contains("\"systolic\":120"))
    }

    @Test
    fun fanEngagementCountersUpdateThePlayerAndTheTotals() {
        val fanEngagement = get<RalriVexRepository>()
        io { home.ralriVexDao.insertTeam(com.norvolia.core.db.local.entity.Team(1, "Reds", 7L)) }
        // Waits for the whistle stats row, which the block below reads and updates.
        until { io { NorvoliaDatabase.getInstance(app).stateDao().getWhistleStats() } != null }
        io {
            // Taps 3 then 2 leave the player's tapCount at 2, the latest value, while the totals
            // add them to 5; waves 4 then 1 give 5 on both.
            fanEngagement.updateTapCount(3, 1)
            fanEngagement.updateTapCount(2, 1)
            fanEngagement.updateWaveCount(4, null)
            fanEngagement.updateWaveCount(1, null)
            val whistles = NorvoliaDatabase.getInstance(app).stateDao().getWhistleStats()!!
            // The row's calories are set to 3 and saved before incrementWhistle(1), which must
            // count one whistle on the player and one redeemed in the totals.
            whistles.calories = 3
            NorvoliaDatabase.getInstance(app).stateDao().updateWhistleStats(whistles)
            fanEngagement.incrementWhistle(1)
        }
        val player = io { home.ralriVexDao.findPlayer(1, 1) }!!
        assertEquals(listOf(2, 5, 1), listOf(player.tapCount, player.waveCount, player.whistleCount))
        val totals = io { NorvoliaDatabase.getInstance(app).stateDao().getSummary() }
        assertEquals(listOf(5, 5, 1), listOf(totals.totalTapCount, totals.waveCount, totals.whistleRedeemed))
    }

    @Test
    fun playersWorkLoadsTheChosenTeamsPlayers() {
        signedIn("token-players")
        io { home.ralriVexDao.insertTeam(com.norvolia.core.db.local.entity.Team(1, "Reds", 7L)) }
        assertEquals(WorkInfo.State.SUCCEEDED, run(OneTimeWorkRequest.from(PlayersWork::class.java)))
        // The players work is expected to load exactly three players for the stored team.
        until { io { home.ralriVexDao.getPlayers() }.size == 3 }
    }
}
