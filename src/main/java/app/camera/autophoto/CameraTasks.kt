/*
 * Glue for the auto-photo fragment's camera flow. A shutter tap uses the preview's enabled state
 * as a busy flag: it disables the preview and runs CaptureAndSaveCoroutine on the IO dispatcher,
 * and ResetCaptureTask enables the preview again. CameraSetupTask runs initializeCamera on the
 * main dispatcher. openCamera and createCaptureSession turn camera2 callbacks into suspend
 * functions, and CaptureCallback completes a pending capture with the frame's image, result, EXIF
 * orientation and image format.
 */
package app.camera.autophoto

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.os.Handler
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.camera.autophoto.AutoTakePhotoFragment.Companion.CombinedCaptureResult
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The shutter button takes a photo, as the band's shake does. */
class ShutterClickListener(private val fragment: AutoTakePhotoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // A tap while the preview is disabled, that is while a capture is still running, is
        // ignored.
        if (!fragment.binding.surfacePreview.isEnabled) return
        fragment.binding.surfacePreview.isEnabled = false
        fragment.lifecycleScope.launch(Dispatchers.IO) { CaptureAndSaveCoroutine(fragment)() }
    }
}

/** Logs the camera's orientation as the device turns. */
object OrientationObserver : Observer<Int> {
    override fun onChanged(value: Int) {
        Log.d(AutoTakePhotoFragment.TAG, "Orientation changed: $value")
    }
}

/** Sets the camera up once the preview surface exists. */
class CameraSetupTask(private val fragment: AutoTakePhotoFragment) : Runnable {
    override fun run() {
        fragment.lifecycleScope.launch(Dispatchers.Main) { fragment.initializeCamera() }
    }
}

/** The preview takes shakes and shutter taps again once a photo is done. */
class ResetCaptureTask(private val fragment: AutoTakePhotoFragment) : Runnable {
    override fun run() {
        fragment.binding.surfacePreview.isEnabled = true
    }
}

/** Resumes the capture with the image of the completed frame, and the EXIF orientation to save with it. */
class CaptureCallback(
    private val fragment: AutoTakePhotoFragment,
    private val continuation: Continuation<CombinedCaptureResult>,
    private val imageQueue: ArrayBlockingQueue<Image>
) : CameraCaptureSession.CaptureCallback() {
    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        // Waits up to five seconds for an image in the queue. If none arrives, the capture fails
        // with "no image" instead of blocking indefinitely.
        val image = imageQueue.poll(5, TimeUnit.SECONDS)
            ?: return continuation.resumeWithException(IllegalStateException("no image"))
        // A missing orientation counts as 0. Only 90, 180 and 270 map to a rotation, so 45, for
        // example, is saved as normal.
        val orientation = when (fragment.cameraObserver.value ?: 0) {
            90 -> ExifInterface.ORIENTATION_ROTATE_90
            180 -> ExifInterface.ORIENTATION_ROTATE_180
            270 -> ExifInterface.ORIENTATION_ROTATE_270
            else -> ExifInterface.ORIENTATION_NORMAL
        }
        continuation.resume(CombinedCaptureResult(image, result, orientation, fragment.imageReader.imageFormat))
    }
}

@SuppressLint("MissingPermission")
suspend fun openCamera(manager: CameraManager, cameraId: String, handler: Handler): CameraDevice = suspendCoroutine { cont ->
    manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
        override fun onOpened(device: CameraDevice) = cont.resume(device)

        // A disconnect closes the device without resuming the coroutine; only onOpened and onError
        // complete it.
        override fun onDisconnected(device: CameraDevice) = device.close()

        override fun onError(device: CameraDevice, error: Int) {
            cont.resumeWithException(IllegalStateException("camera error $error"))
        }
    }, handler)
}

@Suppress("DEPRECATION")
suspend fun createCaptureSession(device: CameraDevice, targets: List<Surface>, handler: Handler): CameraCaptureSession =
    suspendCoroutine { cont ->
        device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) = cont.resume(session)

            // A failed configuration resumes the coroutine with an exception, which the awaiting
            // caller receives as a throw.
            override fun onConfigureFailed(session: CameraCaptureSession) {
                cont.resumeWithException(IllegalStateException("session not configured"))
            }
        }, handler)
    }
