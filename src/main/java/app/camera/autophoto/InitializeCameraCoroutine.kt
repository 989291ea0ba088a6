package app.camera.autophoto

import android.annotation.SuppressLint
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.media.ImageReader
import kotlinx.coroutines.coroutineScope

/**
 * Begin all camera operations in a coroutine. This function:
 * - Opens the camera
 * - Configures the camera session
 * - Starts the preview by dispatching a repeating request
 */
@SuppressLint("MissingPermission")
internal suspend fun AutoTakePhotoFragment.initializeCamera() = coroutineScope {

    // Open the selected camera
    cameraDevice = openCamera(cameraManager, cameraId, cameraHandler)

    // Use the largest available JPEG output size for the image reader
    val size = cameraCharacteristics.get(
        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
    )!!
        .getOutputSizes(ImageFormat.JPEG).maxByOrNull { it.height * it.width }!!
    // Buffer up to 3 images
    imageReader = ImageReader.newInstance(
        size.width, size.height, ImageFormat.JPEG, 3
    )

    // Creates list of Surfaces where the camera will output frames
    val targets = listOf(binding.surfacePreview.holder.surface, imageReader.surface)

    // Start a capture session using our open camera and list of Surfaces where frames will go
    captureSession = createCaptureSession(cameraDevice, targets, cameraHandler)



    // The preview request targets only the preview surface. The image reader belongs to the
    // session but gets no frames from this repeating request. A capture request must add its
    // surface as a target.
    val captureRequest = cameraDevice.createCaptureRequest(
        CameraDevice.TEMPLATE_PREVIEW)
        .apply { addTarget(binding.surfacePreview.holder.surface) }

    // This will keep sending the capture request as frequently as possible until the
    // session is torn down or session.stopRepeating() is called
    captureSession.setRepeatingRequest(captureRequest.build(), null, cameraHandler)
}
