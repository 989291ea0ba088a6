package app.remote

import app.fitness.ble.BandSdkService
import app.fitness.model.FitnessSCD
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import app.ralrivex.repository.LocalStorage
import app.ralrivex.repository.RalriVexRepository
import app.remote.repository.FERemoteRepository
import app.remote.repository.UserRemoteRepository
import app.http.config.ReactBridgeUtils
import com.norvolia.core.AppTest
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.StateSteps
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.db.local.entity.json.SignInRequest
import app.fitness.model.ServerEndpoint
import app.fitness.model.SessionRecord
import app.ralrivex.repository.insertHeartRate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteTest : AppTest() {
    private val home get() = get<HomeRepository>()

    private fun signedIn(token: String): User {
        io { home.ralriVexDao.insertUser(User(tokenId = token, profileName = "Ann")) }
        home.teamRepository.validateSignIn(token, "Ann", io { home.ralriVexDao.getUser()!! })
        until { io { home.ralriVexDao.getUser()?.sid } != null }
        return io { home.ralriVexDao.getUser()!! }
    }

    @Test
    fun signInValidationKeepsTheServersSid() {
        val user = signedIn("token-sign-in")
        val again = io { UserRemoteRepository(ReactBridgeUtils.getClient()).validateSignIn("token-sign-in", SignInRequest(3L, "Ann")) }
        assertEquals(user.sid, again)
    }

    @Test
    fun aFirstSignInSavesTheUsersDetailsAndTheTeamsPlayers() {
        home.teamRepository.fetchAllUserDetails("token-details", "Ben", 1, get<LocalStorage>(), get<BandSdkService>())
        until { io { home.ralriVexDao.getUser()?.sid } != null }
        assertEquals("Ben", io { home.ralriVexDao.getUser()!!.profileName })

        io { home.setTeam(7) }
        until { io { home.ralriVexDao.getPlayers() }.size == 3 }
        assertEquals(listOf(701, 702, 703), io { home.ralriVexDao.getPlayers() }.map { it.playerId })
    }

    @Test
    fun fanEngagementUploadsAreReadBackAndSaved() {
        signedIn("token-fe")
        io { home.setTeam(7) }
        val fanEngagement = get<RalriVexRepository>()
        io { fanEngagement.updateTapCount(4, 701) }
        io { fanEngagement.insertHeartRate(SessionRecord().apply { steps = 96; calories = 1; timestamp = System.currentTimeMillis() }) }
        until { server.posted("/api/FanEngagement/CreateFanEngagement").isNotEmpty() }

        val details = io { FERemoteRepository(ReactBridgeUtils.getClient(), home.ralriVexDao).getFEDetailsByTeamId() }!!
        assertEquals(4, details.tapcounts)
        home.teamRepository.fetchFeDetails(io { home.ralriVexDao.getUser()!!.tokenId }, 7)
        until { io { NorvoliaDatabase.getInstance(app).stateDao().getSummary() }.totalPoints == 4L }
    }

    @Test
    fun uploadedStateStepsAreNotSentAgain() {
        signedIn("token-steps")
        val fitness = get<FitnessRepository>()
        io {
            NorvoliaDatabase.getInstance(app).stateDao().checkBandSwitch(ServerEndpoint("C0:FF:EE:00:00:01", 1, System.currentTimeMillis()))
            fitness.insertSessionData(FitnessSCD(1200, 1200, 48f, 0.7f, 1_000L), 1, 1, 1200, System.currentTimeMillis(), 5)
            fitness.postFitness()
        }
        until { io { fitness.fitnessDao.getAllStateSteps() }.isEmpty() }
        assertTrue(server.posted("/api/Fitness/CreateUserStateActivities").single().contains("\"steps\":1200"))
    }

    @Test
    fun aRefusedTokenRaisesTheAuthEventAndResetsTheFanEngagementData() {
        val user = signedIn("token-refused")
        io { home.setTeam(7) }
        io { get<RalriVexRepository>().updateTapCount(2, 701) }
        io { UserRemoteRepository(ReactBridgeUtils.getClient()).deleteUser(user.sid!!) }

        home.teamRepository.fetchFeDetails(user.tokenId, 7)
        until { NetworkManager.getInstance(app).eventLiveData.value?.getContentIfNotHandled() == true }
        until { io { NorvoliaDatabase.getInstance(app).stateDao().getScore() } == null }
        assertNull(io { NorvoliaDatabase.getInstance(app).stateDao().getWaveStats() })
    }
}
