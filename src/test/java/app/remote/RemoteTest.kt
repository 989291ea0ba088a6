/*
 * Tests the remote repositories end to end against the backend server. It covers sign-in and user
 * details, the fan-engagement heart-rate upload both online and offline, state-step uploads, and
 * the effects of a refused token. Two tests run with the default zone 5 h 30 min ahead of UTC, so
 * a local time sent as UTC shows up as a 5.5 h error.
 */
package app.remote

import app.fitness.ble.BandSdkService
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import app.ralrivex.repository.LocalStorage
import app.ralrivex.repository.RalriVexRepository
import app.remote.repository.UserRemoteRepository
import app.http.config.ReactBridgeUtils
import com.norvolia.core.AppTest
import com.norvolia.core.online
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.StateSteps
import com.norvolia.core.db.local.entity.User
import app.fitness.model.ServerEndpoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.viewmodel.MainActivityVM
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataType
import com.norvolia.core.rnmodule.RalriVexModule
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import band.ble.BandBleManager
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteTest : AppTest() {
    private val home get() = get<HomeRepository>()

    /**
     * Stores a user with only a token, lets validateSignIn fetch the sid asynchronously, and
     * returns the user as reread once the sid is there.
     */
    private fun signedIn(token: String): User {
        io { home.ralriVexDao.insertUser(User(tokenId = token, profileName = "Ann")) }
        home.teamRepository.validateSignIn(token, "Ann", io { home.ralriVexDao.getUser()!! })
        until { io { home.ralriVexDao.getUser()?.sid } != null }
        return io { home.ralriVexDao.getUser()!! }
    }

    @Test
    fun aFirstSignInSavesTheUsersDetails() {
        // No user is stored beforehand, so this fetch alone must create one with the given profile
        // name.
        home.teamRepository.fetchAllUserDetails("token-details", "Ben", 1, get<LocalStorage>(), get<BandSdkService>())
        until { io { home.ralriVexDao.getUser()?.sid } != null }
        assertEquals("Ben", io { home.ralriVexDao.getUser()!!.profileName })
    }

    @Test
    fun aGoogleFitHeartRateForRalriVexIsUploadedAndReadBackOrKeptOfflineUntilTheNetworkIsBack() = awayFromUtc {
        val activity = startActivity()
        signedInFromJs("token-fe")
        io { home.setTeam(7) }
        io { get<RalriVexRepository>().updateTapCount(4, 701) }
        ViewModelProvider(activity)[MainActivityVM::class.java].eventBridge.requestPermissions(activity, 34)
        HistoryClient.record(DataType.TYPE_HEART_RATE_BPM, System.currentTimeMillis(), 96f)
        val ralriVex: RalriVexModule = module("RalriVexModule")
        // The 96 bpm reading is expected both as a JS event and in a fan-engagement upload.
        ralriVex.startRalriVexHeartRate(2.0)
        until { events.any { it.first == "onHeartRateEvent" && it.second.toString().contains("\"heartRate\":96") } }
        until { server.posted("/api/FanEngagement/CreateFanEngagement").any { it.contains("\"hrcount\":96") } }
        // The collection time must be a UTC string ending in Z and lie within 60 s of now; a local
        // time labelled Z would be 5 h 30 min off here and fail.
        val collected = Regex("\"datacollectedts\":\"([^\"]+)\"").find(server.posted("/api/FanEngagement/CreateFanEngagement").last())!!.groupValues[1]
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        assertTrue(collected, abs(utc.parse(collected)!!.time - System.currentTimeMillis()) < 60_000)
        until { (io { NorvoliaDatabase.getInstance(app).stateDao().getSummary() }.totalPoints ?: 0L) > 0L }

        // While offline, the restarted reading is expected to go to RalriVex.txt and to the unique
        // work OfflineSyncWork, not to the server.
        online(false)
        HistoryClient.record(DataType.TYPE_HEART_RATE_BPM, System.currentTimeMillis(), 100f)
        ralriVex.stopRalriVexHeartRate()
        ralriVex.startRalriVexHeartRate(2.0)
        val offline = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("OfflineSyncWork").get() }
        until { shadowOf(Looper.getMainLooper()).idle(); offline().isNotEmpty() }
        assertTrue(File(app.filesDir, "RalriVex.txt").length() > 0)
        online(true)
        val work = offline().single()
        // Marks the offline work's constraints met so it runs now that the network is back.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        // The offline post must carry hrcount 98, which lies between the two recorded readings, 96
        // and 100.
        until { server.posted("/api/FanEngagement/CreateOfflineFanEngagement").any { it.contains("\"hrcount\":98") } }
        // The file is expected to be deleted once its contents were uploaded.
        until { shadowOf(Looper.getMainLooper()).idle(); !File(app.filesDir, "RalriVex.txt").exists() }
    }

    @Test
    fun stateStepsAreUploadedOnceWithTheirUtcTime() = awayFromUtc {
        signedIn("token-steps")
        val fitness = get<FitnessRepository>()
        io {
            NorvoliaDatabase.getInstance(app).stateDao().checkBandSwitch(ServerEndpoint(BandBleManager.BAND_ADDRESS, 1, System.currentTimeMillis()))
            // The time 1_700_000_000_000 ms must be sent as its UTC ISO string with milliseconds
            // and a Z, although the phone's zone is 5 h 30 min ahead.
            fitness.fitnessDao.saveStateSteps(StateSteps(0, 1, """{"steps":1200,"far":5}""", 1_700_000_000_000L, 0L))
            fitness.postFitness()
        }
        until { io { fitness.fitnessDao.getAllStateSteps() }.isEmpty() }
        // A second post after the rows were deleted must send nothing, so exactly one
        // state-activities post is found.
        io { fitness.postFitness() }
        val posted = server.posted("/api/Fitness/CreateUserStateActivities").single()
        assertTrue(posted, posted.contains("\"steps\":1200") && posted.contains("2023-11-14T22:13:20.000Z"))
    }

    @Test
    fun aRefusedTokenRaisesTheAuthEventAndResetsTheFanEngagementData() {
        val user = signedIn("token-refused")
        io { home.setTeam(7) }
        io { get<RalriVexRepository>().updateTapCount(2, 701) }
        // Deleting the user on the backend makes its stored token and sid refused on the next
        // call.
        io { UserRemoteRepository(ReactBridgeUtils.getClient()).deleteUser(user.sid!!) }

        home.teamRepository.fetchFeDetails(user.tokenId, 7)
        // Polls until the network manager's event carries true.
        until { NetworkManager.getInstance(app).eventLiveData.value?.getContentIfNotHandled() == true }
        // After the refusal, the score and the wave stats are expected to be removed from the
        // state tables.
        until { io { NorvoliaDatabase.getInstance(app).stateDao().getScore() } == null }
        assertNull(io { NorvoliaDatabase.getInstance(app).stateDao().getWaveStats() })
    }
}
