package com.norvolia.core.rnmodule

import android.Manifest
import android.os.Looper
import band.ble.BandBleManager
import app.ralrivex.repository.HomeRepository
import com.norvolia.core.AppTest
import org.koin.core.component.get
import com.norvolia.core.ui.camera.features.AutoTakePhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FanSocialModuleTest : AppTest() {
    @Test
    fun aWorkoutStartsWithItsIdAndABadUriIsRefused() {
        startActivity()
        val login: LoginModule = module("LoginModule")
        assertEquals(true, Answer().also { login.insertOrUpdate("token-workout", "2030-01-01T00:00:00Z", "Ana", 3.0, it) }.first())
        until { io { get<HomeRepository>().currentUser()?.sid } != null }
        val social: FanSocialModule = module("FanSocialModule")
        val started = Answer()
        social.startWorkoutsSession(4.0, "Run", 30.0, 200.0, started)
        until { shadowOf(Looper.getMainLooper()).idle(); started.values.isNotEmpty() }
        assertTrue(started.values.single().toString(), (started.values.single() as? Double ?: 0.0) > 0)
        assertTrue(Answer().also { social.getBase64FromUri("not a uri", it) }.first().toString().startsWith("file-error"))
    }

    @Test
    fun googleFitIsUnavailableWithoutAnAccount() {
        startActivity()
        val health: HealthKitModule = module("HealthKitModule")
        assertEquals(false, Answer().also { health.isHealthAvailable(it) }.first())
    }

    @Test
    fun aShakeSelfieNeedsTheCameraPermissionAndAConnectedBand() {
        val activity = startActivity()
        val devices: DevicesModule = module("DevicesModule")
        val refused = Answer()
        devices.shakeSelfie(refused)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, refused.first())
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, Answer().also { devices.connect(BandBleManager.BAND_ADDRESS, it) }.first())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val opened = Answer()
        devices.shakeSelfie(opened)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, opened.first())
        assertEquals(AutoTakePhotoActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
