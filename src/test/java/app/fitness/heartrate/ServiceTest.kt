/*
 * Checks the step service under Robolectric from two sides. Phone step-counter events must become
 * stored step records. In mode 2, reporting the sensor state again must leave only one live
 * polling timer.
 */
package app.fitness.heartrate

import android.hardware.Sensor
import app.fitness.steps.PhoneStepListener
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import com.norvolia.core.AppTest
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.foreground.service.SCDService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.activity.observers.SensorStateObserver
import app.viewmodel.MainActivityVM
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.timerTask
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ServiceTest : AppTest() {
    private val fitness get() = get<FitnessRepository>()

    @Test
    fun phoneStepsBecomeStepRecordsOfTheStepService() {
        // The user's height and weight are stored before any reading, and the record's calories
        // and distance are later asserted positive.
        io { get<HomeRepository>().ralriVexDao.insertUser(User(height = "180", weight = "80")) }
        val service = Robolectric.buildService(SCDService::class.java).create().get()
        val listener = PhoneStepListener(service)
        // The counter is cumulative: readings 1000 then 1600 must yield one record of 600 steps,
        // their difference.
        for (count in listOf(1000f, 1600f)) {
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setValues(floatArrayOf(count))
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)).setTimestamp(0).build())
        }
        // The record is written asynchronously, so the query is polled before the asserts read it.
        until { io { fitness.fitnessDao.getRecords(3) }.isNotEmpty() }
        val record = io { fitness.fitnessDao.getRecords(3) }.single()
        assertEquals(600, record.steps)
        assertTrue(record.calories > 0f && record.distance > 0f)
    }

    @Test
    fun aGoogleFitStepServiceSetUpAgainPollsOnOneTimer() {
        val viewModel = ViewModelProvider(startActivity())[MainActivityVM::class.java]
        shadowOf(Looper.getMainLooper()).idle()
        val service = Robolectric.buildService(SCDService::class.java).create().get().apply { mode = 2 }
        // The observer reaches the service through ServiceUtils, so the service built here must be
        // the one it holds.
        ServiceUtils.mService = service
        val observer = SensorStateObserver(ServiceUtils, viewModel)
        observer.onChanged(true)
        val first = service.timer!!
        observer.onChanged(true)
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this proves the
        // second setup cancelled the first timer rather than adding another.
        assertThrows(IllegalStateException::class.java) { first.schedule(timerTask {}, 60_000) }
        // Stops the polling so no timer outlives the test.
        service.stopService()
    }
}
