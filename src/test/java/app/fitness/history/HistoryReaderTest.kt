/*
 * Runs the history tasks through BluetoothHelper against a HistoryClient seeded with record and
 * made to fail with failReads. Each callback is kept as a line of text, so one list comparison
 * checks both the values and their order.
 */
package app.fitness.history

import android.os.Looper
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryReaderTest {
    private val reports = mutableListOf<String>()
    private val callback = object : HistoryCallback {
        override fun reportTotals(steps: Int, calories: Float, distance: Float, type: Int) {
            reports.add("totals $steps $calories $distance $type")
        }

        override fun reportHeartRate(beats: Int, type: Int) {
            reports.add("heartRate $beats $type")
        }

        override fun setRateLimit(rate: Int) {
            reports.add("rateLimit $rate")
        }

        override fun setStatus(type: Int) {}
        // This type, 2, comes back as the last field of every totals report.
        override fun getType() = 2
        override fun setActive(type: Int) {}
        override fun getIntervalMinutes() = 5
        override fun setMode(mode: Int) {}
    }

    /**
     * A read failure set by one test is cleared after it, so the next test reads normally.
     */
    @After
    fun readAgain() = HistoryClient.failReads(null)

    private fun run(task: HistoryReader) {
        BluetoothHelper(callback).runTask(task)
        // Results arrive on the main looper, so it is drained before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dailyTotalsReportTodaysStepsCaloriesAndDistance() {
        val now = System.currentTimeMillis()
        // The two step deltas add up to 2000, and the 1500 distance delta is reported as 1.5, a
        // thousandth of it.
        HistoryClient.record(DataType.TYPE_STEP_COUNT_DELTA, now - 60_000, 1200f)
        HistoryClient.record(DataType.TYPE_STEP_COUNT_DELTA, now - 30_000, 800f)
        HistoryClient.record(DataType.TYPE_CALORIES_EXPENDED, now - 30_000, 90f)
        HistoryClient.record(DataType.TYPE_DISTANCE_DELTA, now - 30_000, 1500f)
        run(DailyTotalsTask(HistoryClient(), callback))
        assertEquals(listOf("totals 2000 90.0 1.5 2"), reports)
    }

    @Test
    fun aFailedReadSetsTheRateLimitOfItsKind() {
        HistoryClient.failReads("sign-in required")
        run(HeartRateTask(HistoryClient(), callback))
        run(DailyTotalsTask(HistoryClient(), callback))
        // Each kind of task sets its own rate limit when its read fails: the heart-rate task 2,
        // the daily totals task 1, in the order they ran.
        assertEquals(listOf("rateLimit 2", "rateLimit 1"), reports)
    }
}
