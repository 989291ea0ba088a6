package com.norvolia.core

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.fitness.ble.BandSdkService
import app.fitness.heartrate.ServiceUtils
import app.ralrivex.repository.HomeRepository
import app.remote.NetworkManager
import backend.BackendServer
import band.ble.BandBleManager
import com.norvolia.core.rnmodule.LoginModule
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.foreground.service.HRService
import com.norvolia.core.foreground.service.SCDService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CopyOnWriteArrayList
import android.content.Intent
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.TimeZone

/**
 * The app as its start brings it up, for a test: Koin with the app's module, WorkManager, an empty
 * database, and the backend replacement that the backend setting points at.
 */
abstract class AppTest : KoinComponent {
    protected val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startApp() {
        System.setProperty("norvolia.backend", url)
        BandSdkService.instance = null
        // The view-model factory keeps the first test's Application for the process: each test has its own.
        AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        NetworkManager.instance = null
        ServiceBinding.bindAsAndroid(HRService::class.java, SCDService::class.java)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        online(true)
        startAppKoin(app)
        io { NorvoliaDatabase.getInstance(app).clearAllTables() }
    }

    protected var activity: ActivityController<MainActivity>? = null

    /** Ends what the test started: the activity (its view models and modules stop their work) and Koin. */
    @After
    fun stopApp() {
        activity?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
        // The service orchestration lives as long as the process: each test starts it anew.
        ServiceUtils.commandEvents.value = null
        ServiceUtils.heartRateEvents.value = null
        ServiceUtils.sensorEvents.value = null
        ServiceUtils.reBind = false
        ServiceUtils.heartRateService = null
        ServiceUtils.defaultMode = 1
    }

    /** Runs a block off the main thread, as the app's database calls must. */
    protected fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Lets the main looper run until the condition holds (answers of the server arrive on it). */
    protected fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not reached" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Events sent to JS, once the activity started. */
    protected val events: MutableList<Pair<String, Any?>> = CopyOnWriteArrayList()

    /** Starts MainActivity with the React instance ready and its JS events recorded. */
    protected fun startActivity(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        val instanceManager = (app as MainApplication).reactNativeHost.reactInstanceManager
        instanceManager.createReactContextInBackground()
        instanceManager.currentReactContext.setEventSink { name, data -> events.add(name to data) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { activity = it }.setup().get()
    }

    /** Signs in as JS does, through LoginModule (the activity started), until the backend's sid is kept. */
    protected fun signedInFromJs(token: String) {
        val login: LoginModule = module("LoginModule")
        assertEquals(true, Answer().also { login.insertOrUpdate(token, "2030-01-01T00:00:00Z", "Ana", 3.0, it) }.first())
        until { (io { get<HomeRepository>().currentUser() }?.sid ?: 0L) > 0L }
    }

    /** Runs a block on a phone set to a time zone 5 h 30 min ahead of UTC. */
    protected fun <T> awayFromUtc(block: () -> T): T {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            return block()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** Connects the simulated band, as its reconnect does. */
    protected fun connectBand() {
        get<BandSdkService>().sdk.deviceController.startReconnect(BandBleManager.BAND_ADDRESS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /** A native module as JS reaches it. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> module(name: String): T = (app as MainApplication).reactNativeHost.reactInstanceManager.getNativeModule(name) as T

    /** A JS callback or promise that keeps what it is given. */
    protected class Answer : Callback, Promise {
        val values: MutableList<Any?> = CopyOnWriteArrayList()
        override fun invoke(vararg args: Any?) { values.add(if (args.size == 1) args[0] else args.toList()) }
        override fun resolve(value: Any?) { values.add(value) }
        override fun reject(code: String?, message: String?) { values.add("$code: $message") }
        override fun reject(code: String?, throwable: Throwable?) { values.add("$code: ${throwable?.message}") }
    }

    /** The first answer, once it came. */
    protected fun Answer.first(): Any? {
        until { values.isNotEmpty() }
        return values[0]
    }

    companion object {
        val server = BackendServer()
        val url: String = server.start()
    }
}
