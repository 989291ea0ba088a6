package app.fitness.heartrate

import android.app.Notification
import android.hardware.Sensor
import android.os.Bundle
import android.os.Process
import android.service.notification.StatusBarNotification
import app.fitness.ble.BandSdkService
import app.fitness.steps.PhoneStepListener
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import band.ble.BandBleManager
import com.app.core.data.local.repository.FeatureStorage
import com.norvolia.core.AppTest
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.foreground.service.HRService
import com.norvolia.core.foreground.service.NotificationService
import com.norvolia.core.foreground.service.SCDService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ServiceTest : AppTest() {
    private val fitness get() = get<FitnessRepository>()
    private val band get() = get<BandSdkService>()

    @Test
    fun phoneStepsBecomeStepRecordsOfTheStepService() {
        io { get<HomeRepository>().ralriVexDao.insertUser(User(height = "180", weight = "80")) }
        val service = Robolectric.buildService(SCDService::class.java).create().get()
        val listener = PhoneStepListener(service)
        for (count in listOf(1000f, 1600f)) {
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setValues(floatArrayOf(count))
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)).setTimestamp(0).build())
        }
        until { io { fitness.fitnessDao.getRecords(3) }.isNotEmpty() }
        val record = io { fitness.fitnessDao.getRecords(3) }.single()
        assertEquals(600, record.steps)
        assertTrue(record.calories > 0f && record.distance > 0f)
    }

    @Test
    fun bandModeStoresTheBandsHeartRate() {
        connectBand()
        val service = Robolectric.buildService(HRService::class.java).create().get()
        service.mode = 1
        service.start()
        until { band.callback != null }
        BandBleManager.feed("heartRate", 76)
        until { io { fitness.fitnessDao.getGroups(1) }.isNotEmpty() }
        assertEquals(76, io { fitness.fitnessDao.getGroups(1) }.single().heartRate)
        service.stopCollecting()
    }

    @Test
    fun anSmsReachesTheBandOnlyWhileItsNotificationsAreOn() {
        connectBand()
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val sms = Notification.Builder(app, "sms").setContentTitle("Ana").build()
        fun post() = service.onNotificationPosted(StatusBarNotification("com.google.android.apps.messaging", null, 1, null,
            0, 0, 0, sms, Process.myUserHandle(), 0L))
        post()
        FeatureStorage(app).setNotify(17, true)
        post()
        assertEquals(listOf("notify [16, Ana]"), band.sdk.bbm.received.filter { it.startsWith("notify") })
    }

    @Test
    fun aNotificationTapRunsTheCommandItNames() {
        ServiceUtils.handleIntent(null, Bundle().apply { putString("action", "HR_STOP") })
        assertEquals(ServiceUtils.ServiceCommand.HR_STOP, ServiceUtils.commandEvents.value)
        ServiceUtils.handleIntent("STOP", null)
        assertEquals(ServiceUtils.ServiceCommand.STOP, ServiceUtils.commandEvents.value)
    }
}
