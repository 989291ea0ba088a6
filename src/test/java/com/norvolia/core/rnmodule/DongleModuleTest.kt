package com.norvolia.core.rnmodule

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.os.Looper
import app.ralrivex.repository.FitnessRepository
import com.clj.fastble.BleManager
import com.norvolia.core.AppTest
import com.norvolia.core.foreground.service.HRService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
    fun theDongleModeStoresTheFedHeartRates() {
        val connected = Answer()
        dongle.connect(BleManager.DONGLE_ADDRESS, connected)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, connected.first())
        dongle.disconnect(BleManager.DONGLE_ADDRESS, Answer())
        val service = Robolectric.buildService(HRService::class.java).create().get()
        service.mode = 5
        service.start()
        val fitness = get<FitnessRepository>()
        until {
            BleManager.feed("heartRate", 88)
            io { fitness.fitnessDao.getGroups(5) }.isNotEmpty()
        }
        assertEquals(88, io { fitness.fitnessDao.getGroups(5) }.first().heartRate)
        service.stopCollecting()
    }
}
