/*
 * Starts the app as a user would and checks its wiring: Koin and the React native modules, and
 * what MainActivity sets up at launch with the hub server and the players work. The tests also
 * cover band readings reaching the database and JS, notification commands across two activity
 * instances, and rotation. The hub server starts once with the class and is shared by all its
 * tests.
 */
package com.norvolia.core

import android.os.Looper
import android.content.Intent
import android.content.res.Configuration
import androidx.lifecycle.ViewModelProvider
import app.fitness.ble.BandSdkService
import app.fitness.ble.connectFlow
import app.fitness.heartrate.FitnessService
import app.fitness.heartrate.ServiceUtils
import app.http.config.toggleService
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import app.viewmodel.MainActivityVM
import app.viewmodel.RalriVexViewModel
import band.ble.BandBleManager
import com.facebook.react.bridge.WritableMap
import com.norvolia.core.rnmodule.RalriVexModule
import hub.HubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    @Test
    fun theApplicationStartsKoinAndItsPackageGivesTheModules() {
        assertTrue(GlobalContext.getOrNull() != null)
        val instanceManager = (app as MainApplication).reactNativeHost.reactInstanceManager
        // Native modules can be looked up only once the React context has been created.
        instanceManager.createReactContextInBackground()
        for (name in listOf("DevicesModule", "DongleModule", "FanFitModule", "FanSocialModule", "HealthKitModule",
                "LoginModule", "PulseRateModule", "RalriVexModule", "TeamModule", "RNDeviceInfo", "Orientation")) {
            assertTrue(name, instanceManager.getNativeModule(name) != null)
        }
    }

    @Test
    fun theActivityStartsWithBothViewModelsRegistersItsInstallationWithTheHubAndSeedsTheTeam() {
        // Set before the activity starts, so its hub registration goes to this server.
        System.setProperty("norvolia.hub", hubUrl)
        val activity = startActivity()
        ViewModelProvider(activity)[MainActivityVM::class.java]
        ViewModelProvider(activity)[RalriVexViewModel::class.java]
        // Registration is asynchronous, so the hub is polled; one installation is expected, with
        // platform GCM and an FCM push channel.
        until { hub.installations("your-hub-name").isNotEmpty() }
        val installation = hub.installations("your-hub-name").single()
        assertTrue(installation.getString("installationId").isNotEmpty())
        assertEquals("GCM", installation.getString("platform"))
        assertTrue(installation.getString("pushChannel").startsWith("fcm:"))
        // PlayersWork seeds the team a fresh install chooses from.
        until { io { get<HomeRepository>().ralriVexDao.getAllTeams() }.any { it.teamName == "Select Team" } }
    }

    @Test
    fun aBandConnectionReachesTheViewModelAndItsRows() {
        val activity = startActivity()
        val viewModel = ViewModelProvider(activity)[MainActivityVM::class.java]
        val band = get<BandSdkService>()
        // The view model collects the band's connection flow, and 3 s of main-looper time let the
        // simulated connection finish, after which connectionState2 must be 2.
        viewModel.setReconnectFlow(band.connectFlow(BandBleManager.BAND_ADDRESS))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(2, band.sdk.deviceController.connectionState2)
        BandBleManager.feed("steps", 1800)
        BandBleManager.feed("heartRate", 81)
        val fitness = get<FitnessRepository>()
        // Both readings are written asynchronously: heart rate 81 as a group row and 1800 steps as
        // a record row, each queried with argument 1.
        until { io { fitness.fitnessDao.getGroups(1) }.isNotEmpty() && io { fitness.fitnessDao.getRecords(1) }.isNotEmpty() }
        assertEquals(81, io { fitness.fitnessDao.getGroups(1) }.single().heartRate)
        assertEquals(1800, io { fitness.fitnessDao.getRecords(1) }.single().steps)
        until { events.any { it.first == "onBandBusy" } }
    }

    @Test
    fun aNotificationTapThatStartsTheActivityRunsItsCommandOnceAndALaterActivityStartsItsOwnSession() {
        // The extras match a notification tap, and launching with action STOP must set the STOP
        // command and send onStopEvent to JS.
        val first = startActivity(Intent(app, MainActivity::class.java).putExtra("title", "Done").putExtra("action", "STOP"))
        assertEquals(ServiceUtils.ServiceCommand.STOP, ServiceUtils.commandEvents.value)
        until { events.any { it.first == "onStopEvent" } }
        ViewModelProvider(first)[MainActivityVM::class.java].setReconnectFlow(get<BandSdkService>().connectFlow(BandBleManager.BAND_ADDRESS))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Starts the FanFit service from the first activity and waits until ServiceUtils reports
        // it started.
        first.toggleService(FitnessService.ActivityType.FanFit, false)
        until { shadowOf(Looper.getMainLooper()).idle(); ServiceUtils.state == ServiceUtils.ServiceState.STARTED }
        activity!!.pause().stop().destroy()
        val second = startActivity()
        shadowOf(Looper.getMainLooper()).idle()
        // The second launch carries no extras, so the stop event count must stay at 1, and the
        // service is expected stopped after the first activity was destroyed.
        assertEquals(1, events.count { it.first == "onStopEvent" })
        assertEquals(ServiceUtils.ServiceState.STOPPED, ServiceUtils.state)
        second.toggleService(FitnessService.ActivityType.FanFit, false)
        until { shadowOf(Looper.getMainLooper()).idle(); ServiceUtils.state == ServiceUtils.ServiceState.STARTED }
        // The band's readings no longer go to the first activity's connection flow.
        BandBleManager.feed("heartRate", 70)
        // The modules' coroutine calls still answer under the second activity.
        val totals = Answer().also { module<RalriVexModule>("RalriVexModule").getRalriVexData(it) }.first()
        // toHashMap returns numbers as Double, so the tap total of the cleared database is
        // compared as 0.0.
        assertEquals(0.0, (totals as WritableMap).toHashMap()["totalTapCount"])
    }

    @Test
    fun aRotationKeepsTheActivityAndBroadcastsTheLandscapeConfiguration() {
        val activity = startActivity()
        RuntimeEnvironment.setQualifiers("+land")
        // assertSame shows that the configuration change kept the same activity object instead of
        // recreating it.
        this.activity!!.configurationChange(app.resources.configuration)
        assertSame(activity, this.activity!!.get())
        // The new configuration is expected to be broadcast under the action
        // "onConfigurationChanged", with the configuration in the "newConfig" extra.
        val broadcast = shadowOf(app).broadcastIntents.last { it.action == "onConfigurationChanged" }
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, broadcast.getParcelableExtra<Configuration>("newConfig")!!.orientation)
    }

    companion object {
        val hub = HubServer()
        val hubUrl: String = hub.start()
    }
}
