/*
 * Follows a shake selfie from the request to the viewed photo. Without camera permission, the
 * first request answers false and asks for CAMERA. After the grant and a band connection, the next
 * request answers true and starts AutoTakePhotoActivity for a result. The test builds that
 * activity itself from the started intent and shakes the band both before and after the camera
 * surfaces exist. It expects the finished capture to return a non-empty photo file, which the main
 * activity then opens with ACTION_VIEW through the app's provider.
 */
package com.norvolia.core.rnmodule

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.camera.autophoto.AutoTakePhotoFragment
import band.ble.BandBleManager
import com.norvolia.core.AppTest
import com.norvolia.core.addFrontCamera
import com.norvolia.core.createSurfaces
import com.norvolia.core.ui.camera.features.AutoTakePhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShakeSelfieTest : AppTest() {
    @Test
    fun aShakeSelfieNeedsThePermissionAndABandThenTheBandsShakeTakesThePhotoThatOpensOnceTheCameraIsSetUp() {
        val activity = startActivity()
        val devices: DevicesModule = module("DevicesModule")
        val refused = Answer()
        devices.shakeSelfie(refused)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, refused.first())
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, Answer().also { devices.connect(BandBleManager.BAND_ADDRESS, it) }.first())
        // Advances the main looper's clock by three seconds so that delayed work from connecting
        // runs before the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val opened = Answer()
        devices.shakeSelfie(opened)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, opened.first())
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AutoTakePhotoActivity::class.java.name, request.intent.component!!.className)

        // Registers a front camera before the camera activity is built from the intent that the
        // main activity started.
        addFrontCamera(app)
        val camera = Robolectric.buildActivity(AutoTakePhotoActivity::class.java, request.intent).setup().get()
        val fragment = camera.supportFragmentManager.fragments.single() as AutoTakePhotoFragment
        // A shake before the camera is set up fails its capture, and the preview takes the next one.
        BandBleManager.feed("shake")
        until { shadowOf(Looper.getMainLooper()).idle(); fragment.binding.surfacePreview.isEnabled }
        camera.createSurfaces()
        // Reading captureSession fails until it is set, so a successful runCatching marks the
        // session as ready for the next shake.
        until { shadowOf(Looper.getMainLooper()).idle(); runCatching { fragment.captureSession }.isSuccess }
        // feed sends the shake broadcast only while the simulated band is connected, which the
        // earlier connect provides.
        BandBleManager.feed("shake")
        until { shadowOf(Looper.getMainLooper()).idle(); camera.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val path = shadowOf(camera).resultIntent.getStringExtra("com.norvolia.core.EXTRA_PHOTO_FILE_PATH")!!
        assertTrue(File(path).length() > 0)

        // Hands the camera's result back to the main activity as if that activity had returned
        // from its request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        val view = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The photo is opened as a content URI under the app's provider, not by its raw file path.
        assertEquals("com.norvolia.core.provider", view.data!!.authority)
    }
}
