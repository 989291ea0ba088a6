package app.fitness.ble

import android.bluetooth.BluetoothDevice
import android.os.Looper
import band.ble.BandBleManager
import com.norvolia.core.bluetooth.SDKScanCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BandTest {
    private val service = BandSdkService(RuntimeEnvironment.getApplication())
    private val controller = service.sdk.deviceController

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun connect() {
        controller.startReconnect(BandBleManager.BAND_ADDRESS)
        idle(3)
    }

    @Test
    fun connectFlowDeliversTheBandsReadings() {
        val events = CopyOnWriteArrayList<BandEvent>()
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch { service.connectFlow(BandBleManager.BAND_ADDRESS).collect { events.add(it) } }
        while (shadowOf(Looper.getMainLooper()).nextScheduledTaskTime == Duration.ZERO) Thread.sleep(10)
        idle(3)
        assertEquals(2, controller.connectionState2)

        BandBleManager.feed("battery", 80, 0)
        BandBleManager.feed("steps", 2500)
        BandBleManager.feed("heartRate", 72)
        val end = System.currentTimeMillis() + 5_000
        while (events.none { it is BandEvent.HeartRate } && System.currentTimeMillis() < end) Thread.sleep(10)
        scope.cancel()

        assertTrue(events.contains(BandEvent.Connection.Connected))
        assertTrue(events.contains(BandEvent.Battery(80, "Charging")))
        assertEquals(2500, events.filterIsInstance<BandEvent.SportData>().single().value)
        assertEquals(72, events.filterIsInstance<BandEvent.HeartRate>().single().value)
        assertEquals(2500, service.steps)
        assertEquals("100", service.calories)
        assertEquals("1.5km", service.distance)
    }

    @Test
    fun aDroppedConnectionReconnects() {
        connect()
        BandBleManager.feed("drop")
        assertEquals(0, controller.connectionState2)
        idle(3)
        assertEquals(2, controller.connectionState2)
        assertEquals(BandBleManager.BAND_ADDRESS, controller.bondedDevice.address)
    }

    @Test
    fun featureCommandsAnswerOnlyWhileConnected() {
        val features = service.sdk.featureController
        assertFalse(features.setLostProtect(true))
        connect()
        assertTrue(features.setLostProtect(true))
        assertTrue(features.setSedentary(true, 45))
        assertTrue(features.setSmsNotify("hello"))
        assertTrue(features.setOtherAppNotify2(5, "WhatsApp"))
        assertFalse(features.setOtherAppNotify2(9, "unknown app"))
        assertEquals(0b1000001.toByte(), features.getSmartAlarmRepeat(true, false, false, false, false, false, true))
        assertTrue(service.sdk.syncController.sync())
        assertEquals(listOf("lostProtect [true]", "sedentary [true, 45]", "notify [16, hello]", "notify [21, WhatsApp]"),
            service.sdk.bbm.received.filter { !it.startsWith("batteryNotification") && !it.startsWith("readFirmware") })
    }

    @Test
    fun aScanResultReachesTheScanCallback() {
        val found = mutableListOf<String>()
        var finished = false
        service.scanCallback = object : SDKScanCallback {
            override fun onDeviceScanned(device: BluetoothDevice?) {
                found.add(device!!.address)
            }

            override fun onScanFinished(errorCode: Int?, error: String?) {
                finished = true
            }
        }
        controller.scan()
        assertEquals(listOf(BandBleManager.BAND_ADDRESS), found)
        assertTrue(finished)
    }
}
