/*
 * Collects the band service's connection flow from a background scope against the simulated band,
 * then advances the main looper's clock until the connection completes. It feeds readings into the
 * band and checks both the emitted events and the totals the service keeps.
 */
package app.fitness.ble

import android.os.Looper
import band.ble.BandBleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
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

    @Test
    fun connectFlowDeliversTheBandsReadings() {
        val events = CopyOnWriteArrayList<BandEvent>()
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch { service.connectFlow(BandBleManager.BAND_ADDRESS).collect { events.add(it) } }
        // Spins until the background collector has posted its connection work to the main looper;
        // idling before that would advance the clock with nothing scheduled.
        while (shadowOf(Looper.getMainLooper()).nextScheduledTaskTime == Duration.ZERO) Thread.sleep(10)
        idle(3)
        assertEquals(2, controller.connectionState2)

        // The test expects the status argument 0 to arrive as "Charging".
        BandBleManager.feed("battery", 80, 0)
        BandBleManager.feed("steps", 2500)
        BandBleManager.feed("heartRate", 72)
        val end = System.currentTimeMillis() + 5_000
        // Heart rate is fed last, so its event is awaited as the end of the batch; the 5 s bound
        // lets the asserts fail instead of hanging.
        while (events.none { it is BandEvent.HeartRate } && System.currentTimeMillis() < end) Thread.sleep(10)
        scope.cancel()

        assertTrue(events.contains(BandEvent.Connection.Connected))
        assertTrue(events.contains(BandEvent.Battery(80, "Charging")))
        assertEquals(2500, events.filterIsInstance<BandEvent.SportData>().single().value)
        assertEquals(72, events.filterIsInstance<BandEvent.HeartRate>().single().value)
        // From 2500 steps the service keeps calories as the string "100" and distance as "1.5km".
        assertEquals(2500, service.steps)
        assertEquals("100", service.calories)
        assertEquals("1.5km", service.distance)
    }
}
