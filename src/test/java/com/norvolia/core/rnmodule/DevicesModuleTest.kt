package com.norvolia.core.rnmodule

import android.Manifest
import android.app.Notification
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import app.fitness.ble.BandSdkService
import band.ble.BandBleManager
import com.norvolia.core.AppTest
import com.norvolia.core.db.local.NorvoliaDatabase
import kotlinx.coroutines.flow.first
import com.norvolia.core.foreground.service.NotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DevicesModuleTest : AppTest() {
    private lateinit var devices: DevicesModule
    /**
     * This is looked up from Koin on each use, so it gives the instance the container holds at
     * that moment.
     */
    private val band get() = get<BandSdkService>()

    @Before
    fun open() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        startActivity()
        devices = module("DevicesModule")
    }

    private fun connect() {
        val answer = Answer()
        devices.connect(BandBleManager.BAND_ADDRESS, answer)
        assertEquals(true, answer.first())
        // Three seconds of looper time let the module's work after the connect answer run before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    private fun answer(call: (Answer) -> Unit): Any? = Answer().also(call).first()

    @Test
    fun aScanSendsTheFoundBand() {
        // This test grants fine location itself, because open() grants no permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        devices.scan()
        until { events.any { it.first == "devicesScanEvent" && it.second.toString().contains(BandBleManager.BAND_ADDRESS) } }
    }

    /**
     * Returns the data of the latest onBandBusy event. last throws if no such event has been sent
     * yet.
     */
    private fun busy() = events.last { it.first == "onBandBusy" }.second.toString()

    @Test
    fun aConnectedBandIsConnectedALostLinkReconnectsAndADisconnectStays() {
        connect()
        assertEquals(true, answer { devices.isConnected(it) })
        assertEquals(BandBleManager.BAND_ADDRESS, answer { devices.getDeviceMacAddress(it) })
        assertEquals(BandBleManager.BAND_ADDRESS, io { NorvoliaDatabase.getInstance(app).stateDao().streamBandInfo(1).first() }?.address)
        BandBleManager.feed("drop")
        // After the drop, the latest onBandBusy turns false. Idling the looper on each try lets
        // that event be sent.
        until { shadowOf(Looper.getMainLooper()).idle(); busy().contains("false") }
        // Five seconds of looper time let the module reconnect on its own, which turns busy back
        // to true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until { busy().contains("true") }
        assertEquals(true, answer { devices.isConnected(it) })
        assertEquals(true, answer { devices.disconnect(BandBleManager.BAND_ADDRESS, it) })
        // After an explicit disconnect, the same wait ends with busy false and the band not
        // connected, so no reconnection follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until { busy().contains("false") }
        assertEquals(false, answer { devices.isConnected(it) })
        connect()
        assertEquals("1.61.0.2", answer { devices.getFirmwareVersion(it) })
    }

    @Test
    fun aBandsBatteryStateAnswersOnlyWhileConnected() {
        val missing = Answer()
        devices.getBatteryState(Answer(), missing)
        // With no band connected, the second callback answers with the error text.
        assertEquals("Band not connected", missing.first())
        connect()
        BandBleManager.feed("battery", 57, 0)
        until { answer { devices.getBatteryState(it, Answer()) } == listOf(57, "Charging") }
    }

    @Test
    fun aSettingReachesTheBandAndIsReadBackAndARefusedOneAnswersFalse() {
        // A setting sent before any band is connected answers false.
        assertEquals(false, answer { devices.setDisplay(DevicesModule.ARG_STEPS_ENABLE, true, it) })
        connect()
        assertEquals(true, answer { devices.setLostProtect(true, it) })
        assertEquals(true, answer { devices.getLostProtect(it) })
        assertEquals(true, answer { devices.setSedentaryReminder(true, 45, it) })
        assertEquals(45, answer { devices.getPreviousSedentary(it) })
        assertTrue(band.sdk.bbm.received.containsAll(listOf("lostProtect [true]", "sedentary [true, 45]")))
        assertEquals(true, answer { devices.setDisplay(DevicesModule.ARG_STEPS_ENABLE, true, it) })
        assertEquals(true, answer { devices.setDisplay(DevicesModule.ARG_CALORIE_ENABLE, true, it) })
        assertEquals(true, answer { devices.getDisplayEnabled(DevicesModule.ARG_STEPS_ENABLE, it) })
        // The band's last command is the display list after both changes.
        assertEquals("display [[0, 1, 0, 1, 0, 0, 0, 0, 1, 1]]", band.sdk.bbm.received.last())
        val alarms = """[{"hour":7,"minute":30,"repeat":127,"enable":1},{"hour":9,"minute":0,"repeat":65,"enable":0}]"""
        assertEquals(true, answer { devices.setSmartAlarm(alarms, it) })
        assertEquals(alarms, answer { devices.getAlarm(it) })
        // The band gets three slots of enable, hour, minute and repeat: 7:30 with 127 on, 9:00
        // with 65 off, and an unused third slot that is zeroed and off. getAlarm answers with the
        // JSON as it was set.
        assertEquals("alarm [true, 7, 30, 127, false, 9, 0, 65, false, 0, 0, 0]", band.sdk.bbm.received.last())
    }

    @Test
    fun anSmsReachesTheBandOnceForwardingIsOn() {
        connect()
        assertEquals(true, answer { devices.setSMSNotify(true, it) })
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        // The notification is posted from the messaging app's package, with the title Ana.
        service.onNotificationPosted(StatusBarNotification("com.google.android.apps.messaging", null, 1, null, 0, 0, 0,
            Notification.Builder(app, "sms").setContentTitle("Ana").build(), Process.myUserHandle(), 0L))
        assertEquals(true, answer { devices.getNotifyEnabled(17, it) })
        // The band receives the title with code 16.
        assertTrue(band.sdk.bbm.received.contains("notify [16, Ana]"))
    }

    @Test
    fun aCheckAnswersFalseAndAsksWhenThePermissionIsMissing() {
        assertEquals(false, answer { devices.checkLocationPermission(it) })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(devices.reactContext.currentActivity).lastRequestedPermission.requestedPermissions
            .contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(true, answer { devices.checkLocationPermission(it) })
    }
}
