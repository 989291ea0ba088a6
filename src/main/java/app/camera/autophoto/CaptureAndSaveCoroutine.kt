/*
 * Runs one capture-and-save cycle for the camera fragment: captureImage supplies an image with its
 * metadata, saveImage writes it to a file, and JPEG files also get their orientation written into
 * EXIF. The saved file is then handed to ShowPhotoPathCoroutine on the main thread, which ends the
 * activity. ResetCaptureTask is posted to the preview whether the capture succeeds or fails.
 */
package app.camera.autophoto

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class CaptureAndSaveCoroutine(private val fragment: AutoTakePhotoFragment) {
    suspend operator fun invoke() {
        try {
            val combinedCaptureResult = AutoTakePhotoFragment.captureImage(fragment)

            // Using use closes the image through CombinedCaptureResult.close once saving finishes,
            // even if saving or the EXIF write throws.
            combinedCaptureResult.use { result ->
                Log.d(AutoTakePhotoFragment.TAG, "Result received: $result")
                val savedFile = AutoTakePhotoFragment.saveImage(fragment, result)
                Log.d(AutoTakePhotoFragment.TAG, "Image saved: ${savedFile.absolutePath}")

                // Only JPEG output gets an EXIF orientation, so a DNG written for RAW_SENSOR keeps
                // its own metadata.
                if (savedFile.extension == "jpg") {
                    val exif = ExifInterface(savedFile.absolutePath)
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, result.orientation.toString())
                    exif.saveAttributes()
                    Log.d(AutoTakePhotoFragment.TAG, "EXIF metadata saved: ${savedFile.absolutePath}")

                }
                val data: File =  savedFile
                // Toast and activity calls need the main thread, but the selfie receiver launches
                // this invoke on Dispatchers.IO.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    ShowPhotoPathCoroutine(fragment = fragment, file = data).invoke()
                }

            }

            // Posted to the preview view so the reset runs on the main thread.
            fragment.binding.surfacePreview.post( ResetCaptureTask(fragment))
        } catch (exc: Exception) {
            // A failed capture or save is logged, and the preview takes the next shake or tap
            Log.e(AutoTakePhotoFragment.TAG, "Capture failed", exc)
            fragment.binding.surfacePreview.post( ResetCaptureTask(fragment))
        }
    }

    internal class ShowPhotoPathCoroutine(private val fragment: AutoTakePhotoFragment, private val file: File){

        fun invoke(){

            Toast.makeText(fragment.requireContext(),
                "Path ${file.absolutePath}", Toast.LENGTH_LONG).show()
            fragment.sdk.sdk.featureController.setEnabled(false)
            val intent = Intent()
            intent.putExtra("com.norvolia.core.EXTRA_PHOTO_FILE_PATH", file.absolutePath)
            // setResult has to run before finish so the caller receives the path extra.
            fragment.requireActivity().setResult(Activity.RESULT_OK, intent)
            fragment.requireActivity().finish()
        }
    }
}
