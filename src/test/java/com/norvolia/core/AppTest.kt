package com.norvolia.core

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.fitness.ble.BandSdkService
import app.remote.NetworkManager
import backend.BackendServer
import com.norvolia.core.db.local.NorvoliaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.koin.core.component.KoinComponent
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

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
        NetworkManager.instance = null
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        online(true)
        startAppKoin(app)
        io { NorvoliaDatabase.getInstance(app).clearAllTables() }
    }

    @After
    fun stopApp() = stopKoin()

    /** Gives the device an internet connection, or takes it away. */
    protected fun online(connected: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (connected) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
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

    companion object {
        val server = BackendServer()
        val url: String = server.start()
    }
}
