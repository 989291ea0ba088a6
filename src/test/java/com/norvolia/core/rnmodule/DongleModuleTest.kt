package com.norvolia.core.rnmodule

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.os.Looper
import app.fitness.ble.DongleState
import app.fitness.ble.FastBleManager
import app.fitness.ble.startHeartRateFlow
import app.ralrivex.repository.FitnessRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import com.clj.fastble.BleManager
import com.norvolia.core.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DongleModuleTest : AppTest() {
    private lateinit var dongle: DongleModule

    @Before
    fun open() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startActivity()
        dongle = module("DongleModule")
    }

    @Test
    fun aScanSendsTheFoundDongle() {
        dongle.scan()
        until { events.any { it.first == "dongleScanEvent" && it.second.toString().contains(BleManager.DONGLE_ADDRESS) } }
    }

    @Test
    fun aConnectedDongleIsConnectedAndAFailedOneAnswersFalse() {
        val connected = Answer()
        dongle.connect(BleManager.DONGLE_ADDRESS, connected)
        // idle() runs the main looper's pending work before the answer is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, connected.first())
        assertEquals(true, Answer().also { dongle.isConnected(it) }.first())
        BleManager.feed("connectFails", 1)
        val failed = Answer()
        dongle.connect(BleManager.DONGLE_ADDRESS, failed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, failed.first())
    }

    @Test
    fun aFanFitHeartRateFromTheConnectedDongleIsStoredAsTheDongles() {
        assertEquals(true, Answer().also { dongle.connect(BleManager.DONGLE_ADDRESS, it) }.first())
        module<FanFitModule>("FanFitModule").startFanFitHeartRate(5.0)
        val fitness = get<FitnessRepository>()
        until {
            // A reading is fed on every try until a heart-rate group is stored under 5, the value
            // that startFanFitHeartRate was given.
            BleManager.feed("heartRate", 88)
            io { fitness.fitnessDao.getGroups(5) }.isNotEmpty()
        }
        assertEquals(88, io { fitness.fitnessDao.getGroups(5) }.first().heartRate)
        // The same reading also reaches JS as an onHeartRateEvent.
        until { events.any { it.first == "onHeartRateEvent" && it.second.toString().contains("\"heartRate\":88") } }
    }

    /** The dongle's classes read the looper's clock, so the minute passes without a real wait. */
    @Test
    @Config(instrumentedPackages = ["app.fitness.ble"])
    fun aMinuteOfReadingsEndsWithTheirAverage() {
        val states = CopyOnWriteArrayList<DongleState>()
        // The flow is collected on another thread, so the states go into a CopyOnWriteArrayList
        // that the test thread can read while it grows.
        val collecting = CoroutineScope(Dispatchers.Default).launch {
            get<FastBleManager>().startHeartRateFlow(BleManager.DONGLE_ADDRESS, 200).collect { states.add(it) }
        }
        // Feeds 70 until the flow has reported its first reading.
        until { BleManager.feed("heartRate", 70); states.any { it is DongleState.DataReceived } }
        BleManager.feed("heartRate", 90)
        // 61 seconds of looper time carry the flow past its minute without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        until { states.any { it is DongleState.Stopped } }
        collecting.cancel()
        val stopped = states.filterIsInstance<DongleState.Stopped>().first()
        // Only the readings before the first Stopped count toward the average it reports. The
        // value compared is each reading's recordId.
        val readings = states.subList(0, states.indexOf(stopped)).filterIsInstance<DongleState.DataReceived>().map { it.recordId }
        assertEquals(readings.average().toInt(), stopped.average)
        // No state in the run was a connection failure.
        assertFalse(DongleState.ConnectionFailed in states)
    }
}
