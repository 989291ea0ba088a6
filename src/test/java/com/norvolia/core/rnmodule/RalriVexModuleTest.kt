/*
 * Drives the RalriVex and FanFit bridge modules: tap totals, input checks for the baseline heart
 * rate, Google Fit step summaries and band heart rate. The band tests enable the Bluetooth
 * adapter, connect the simulated band and feed it readings through BandBleManager.feed, which
 * passes heart rate to the band's listener only while the band is connected. Before feeding, they
 * wait for the heart-rate service's callback; they then poll the fitness tables for the stored
 * value and check the service state after stopping. Results reach the test as bridge answers,
 * events sent to JS, database rows or bodies posted to the backend.
 */
package com.norvolia.core.rnmodule

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import app.fitness.ble.BandSdkService
import app.fitness.heartrate.ServiceUtils
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import com.norvolia.core.db.local.entity.User
import band.ble.BandBleManager
import org.robolectric.Shadows.shadowOf
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.MainActivityVM
import com.facebook.react.bridge.WritableMap
import com.norvolia.core.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RalriVexModuleTest : AppTest() {
    @Before
    fun open() {
        startActivity()
    }

    @Test
    fun tapsAddUpInTheFanEngagementTotals() {
        val ralriVex: RalriVexModule = module("RalriVexModule")
        ralriVex.updateTapCount(3.0, 701.0)
        // The tap update lands later, so the total is polled; bridge maps give numbers as Double,
        // which is why the 3 taps read back as 3.0.
        until { (Answer().also { ralriVex.getRalriVexData(it) }.first() as WritableMap).toHashMap()["totalTapCount"] == 3.0 }
    }

    @Test
    fun theBaselineHeartRateRejectsABadRange() {
        val fanFit: FanFitModule = module("FanFitModule")
        // A start of zero is invalid, and so is an end of zero on the next line; a valid range
        // with no stored heart rate answers empty-result instead.
        assertEquals("invalid-input: Start Timestamp invalid", Answer().also { fanFit.getBHRForRange(0.0, 5.0, it) }.first())
        assertEquals("invalid-input: End Timestamp invalid", Answer().also { fanFit.getBHRForRange(5.0, 0.0, it) }.first())
        assertEquals("empty-result: Baseline HR is not available", Answer().also { fanFit.getBHRForRange(1.0, 2.0, it) }.first())
    }

    @Test
    fun googleFitsStepsReachJsWithTheirCaloriesAndDistance() {
        val fanFit: FanFitModule = module("FanFitModule")
        fanFit.startFanFitSteps()
        // Taken from the activity's own ViewModelProvider, so this is the same MainActivityVM
        // instance that the activity holds.
        val viewModel = ViewModelProvider(activity!!.get())[MainActivityVM::class.java]
        io { get<HomeRepository>().ralriVexDao.insertUser(User(tokenId = "token-steps")) }
        // Totals are reported only after the view model holds the inserted user.
        until { shadowOf(Looper.getMainLooper()).idle(); viewModel.currentUser.value != null }
        viewModel.reportTotals(1200, 0f, 0f, 2)
        // Calories and distance reach JS as 45.0 and 0.81, even though zeros were passed along
        // with the 1200 steps.
        until { events.any { it.first == "onFitnessSummary" && it.second.toString().contains("\"calories\":45.0,\"distance\":0.81") } }
    }

    @Test
    fun theBandsHeartRateRunsInTheServiceForRalriVexUntilStopped() {
        val ralriVex: RalriVexModule = module("RalriVexModule")
        io { get<HomeRepository>().ralriVexDao.insertUser(User(tokenId = "token-ralrivex")) }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        ralriVex.startRalriVexHeartRate(3.0)
        // Before any band is connected, the start reports Band not connected to JS.
        until { events.any { it.first == "onHeartRateEvent" && it.second.toString().contains("Band not connected") } }
        connectBand()
        val band: BandSdkService = get()
        // Started again once the band is connected, after which checkService reports the service
        // as running.
        ralriVex.startRalriVexHeartRate(3.0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, Answer().also { ralriVex.checkService(it) }.first())
        // The reading is fed only after the service has set its callback, so that the reading has
        // a receiver.
        until { band.callback != null }
        BandBleManager.feed("heartRate", 92)
        // Group rows with heartRate 92 show that the fed band reading was stored.
        until { io { get<FitnessRepository>().fitnessDao.getGroups(1) }.any { it.heartRate == 92 } }
        ralriVex.stopRalriVexHeartRate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, Answer().also { ralriVex.checkService(it) }.first())
        // sync answers true at once; its effect shows later as teamPref 3.
        assertEquals(true, Answer().also { ralriVex.sync(1.0, it) }.first())
        until { io { get<HomeRepository>().currentUser() }!!.teamPref == 3 }
        // A reading the provider gets (from Google Fit's poll) reaches JS.
        ServiceUtils.sessionProvider!!.reportHeartRate(95, 0)
        until { events.any { it.first == "onHeartRateEvent" && it.second.toString().contains("\"heartRate\":95") } }
    }

    @Test
    fun fanFitsBandHeartRateRunsUntilStoppedItsBreathingStopPostsTheFitnessAndARefreshSyncsTheBand() {
        signedInFromJs("token-fanfit")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        connectBand()
        val band: BandSdkService = get()
        val fanFit: FanFitModule = module("FanFitModule")
        fanFit.startFanFitHeartRate(3.0)
        shadowOf(Looper.getMainLooper()).idle()
        until { band.callback != null }
        BandBleManager.feed("heartRate", 84)
        until { io { get<FitnessRepository>().fitnessDao.getGroups(1) }.any { it.heartRate == 84 } }
        fanFit.stopFanFitHeartRate()
        shadowOf(Looper.getMainLooper()).idle()
        // Stopping the FanFit heart rate leaves ServiceUtils in STOPPED, before any upload
        // happens.
        assertEquals(ServiceUtils.ServiceState.STOPPED, ServiceUtils.state)
        val uploads = server.posted("/api/Fitness/CreateUserFitness").size
        // The breathing stop is what the test expects to post the fitness upload, and that body
        // must carry the 84 bpm fed earlier.
        fanFit.stopFanFitBreathHR()
        until { shadowOf(Looper.getMainLooper()).idle(); server.posted("/api/Fitness/CreateUserFitness").size > uploads }
        assertTrue(server.posted("/api/Fitness/CreateUserFitness").last().contains("84"))
        // The simulated band keeps 2400 as its step total, and refresh is then expected to store a
        // record holding it.
        BandBleManager.feed("steps", 2400)
        fanFit.refresh()
        until { shadowOf(Looper.getMainLooper()).idle(); io { get<FitnessRepository>().fitnessDao.getRecords(1) }.any { it.steps == 2400 } }
    }
}
