package com.norvolia.core

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.os.Handler
import android.util.Size
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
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
import java.nio.ByteBuffer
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

/** The phone's front camera, under Robolectric's camera2 shadows (with StillCaptureSession and JpegSurfaceImage). */
fun addFrontCamera(context: Context) {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
        StreamConfigurationMapBuilder.newBuilder().addOutputSize(BLOB, Size(64, 48)).build())
    shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
    shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
    shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
}

/** Creates the surfaces of the activity's surface views, as the window does once they show. */
fun Activity.createSurfaces(view: View = window.decorView) {
    if (view is SurfaceView) shadowOf(view).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(view.holder) }
    if (view is ViewGroup) for (i in 0 until view.childCount) createSurfaces(view.getChildAt(i))
}
