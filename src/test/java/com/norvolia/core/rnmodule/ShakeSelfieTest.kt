package com.norvolia.core.rnmodule

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.SurfaceView
import app.camera.autophoto.AutoTakePhotoFragment
import band.ble.BandBleManager
import com.norvolia.core.AppTest
import com.norvolia.core.R
import com.norvolia.core.ui.camera.features.AutoTakePhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.TotalCaptureResultBuilder
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import javax.imageio.ImageIO

/** Robolectric's capture session, taking the still it is asked for: a frame reaches each target, then the capture completes. */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
class StillCaptureSession : ShadowCameraCaptureSessionImpl() {
    @field:RealObject private lateinit var session: CameraCaptureSession

    @Implementation
    override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        for (target in request.targets) target.unlockCanvasAndPost(target.lockCanvas(null))
        handler!!.post { callback!!.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder().build()) }
        return 1
    }
}

/** Robolectric's ImageReader image, whose one plane holds a small JPEG as a camera's would. */
@Implements(className = "android.media.ImageReader\$SurfaceImage")
class JpegSurfaceImage : ShadowImageReader.ShadowSurfaceImage() {
    @Implementation
    fun getPlanes(): Array<Image.Plane> = arrayOf(object : Image.Plane() {
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer(): ByteBuffer =
            ByteBuffer.wrap(ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray())
    })
}

/** The camera HAL's format for JPEG stills, which the stream map lists. */
private const val BLOB = 0x21

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StillCaptureSession::class, JpegSurfaceImage::class])
class ShakeSelfieTest : AppTest() {
    @Test
    fun aShakeSelfieNeedsThePermissionAndABandThenTheBandsShakeTakesThePhotoThatOpens() {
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
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AutoTakePhotoActivity::class.java.name, request.intent.component!!.className)

        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(BLOB, Size(64, 48)).build())
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        val camera = Robolectric.buildActivity(AutoTakePhotoActivity::class.java, request.intent).setup().get()
        val preview = camera.findViewById<SurfaceView>(R.id.surfacePreview)!!
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        val fragment = camera.supportFragmentManager.fragments.single() as AutoTakePhotoFragment
        until { shadowOf(Looper.getMainLooper()).idle(); runCatching { fragment.captureSession }.isSuccess }
        BandBleManager.feed("shake")
        until { shadowOf(Looper.getMainLooper()).idle(); camera.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val path = shadowOf(camera).resultIntent.getStringExtra("com.norvolia.core.EXTRA_PHOTO_FILE_PATH")!!
        assertTrue(File(path).length() > 0)

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        val view = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.norvolia.core.provider", view.data!!.authority)
    }
}
