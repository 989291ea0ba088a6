package app.camera.autophoto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.DngCreator
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.camera.databinding.CameraFragmentBinding
import app.fitness.ble.BandSdkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AutoTakePhotoFragment : Fragment() {

    /** ID of the camera to use, taken from the activity intent or picked from the device */
    lateinit var cameraId: String

    /** Android ViewBinding */
    lateinit var binding: CameraFragmentBinding

    /** [HandlerThread] where all camera operations run */
    private val cameraThread = HandlerThread("CameraThread").apply { start() }

    /** [Handler] corresponding to [cameraThread] */
    val cameraHandler = Handler(cameraThread.looper)

    /** [HandlerThread] where all buffer reading operations run */
    private val imageReaderThread = HandlerThread("imageReaderThread").apply { start() }

    /** [Handler] corresponding to [imageReaderThread] */
    val imageReaderHandler = Handler(imageReaderThread.looper)

    /** The [CameraDevice] that will be opened in this fragment */
    lateinit var cameraDevice: CameraDevice

    /** Internal reference to the ongoing [CameraCaptureSession] configured with our parameters */
    lateinit var captureSession: CameraCaptureSession

    /** Live data listener for changes in the device orientation relative to the camera */
    lateinit var cameraObserver: SensorOrientationLiveData

    /** [ImageReader] that handles still image capture */
    lateinit var imageReader: ImageReader


    lateinit var sdk: BandSdkService
    private val selfieReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null){
                val action = intent.action
                if (action == "com.mcube.sdk.demo.selfie"){
                    // The preview's enabled flag doubles as a busy flag. It is cleared before the
                    // capture starts, so further broadcasts are ignored until it is enabled again.
                    if (binding.surfacePreview.isEnabled){
                        binding.surfacePreview.isEnabled = false

                        // Capture and save suspend and write files, so they run on the IO
                        // dispatcher rather than on the main thread that delivers the broadcast.
                        lifecycleScope.launch(Dispatchers.IO) {
                            CaptureAndSaveCoroutine(this@AutoTakePhotoFragment).invoke()
                        }
                    }
                }
            }
        }
    }

    /** Detects, characterizes, and connects to a CameraDevice (used for all camera operations) */
    val cameraManager: CameraManager by lazy {
        val context = requireContext().applicationContext
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /** [CameraCharacteristics] corresponding to the provided Camera ID */
    val cameraCharacteristics: CameraCharacteristics by lazy {
        // Evaluated on first use, so cameraId must be assigned before anything reads this.
        cameraManager.getCameraCharacteristics(cameraId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CameraFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {

        super.onDestroy()
        sdk.sdk.featureController.setEnabled(false)
        // Shut down the background threads

        cameraThread.quitSafely()
        imageReaderThread.quitSafely()
    }

    override fun onStop() {
        super.onStop()
        requireContext().unregisterReceiver(selfieReceiver)
    }

    override fun onStart() {
        super.onStart()
        if (context == null) {
            return
        }
        val filter = IntentFilter()
        filter.addAction("com.mcube.sdk.demo.selfie")
        // Registered in onStart and unregistered in onStop, so selfie broadcasts are handled only
        // while the fragment is started. Because the receiver is not exported, broadcasts from
        // other apps are not delivered.
        ContextCompat.registerReceiver(
            requireContext(),
            selfieReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPause() {

        super.onPause()
        // cameraDevice is lateinit, so pausing before the camera was opened throws here. Catching
        // Throwable keeps onPause from crashing in that case.
        try {
            cameraDevice.close()
        } catch (exc: Throwable) {
            Log.e(TAG, "Error closing camera", exc)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if (activity == null) {
            return
        }
        val intent = requireActivity().intent
        // The camera comes from the intent extra if present, where a null value becomes an empty
        // id. Otherwise it is the second listed camera when there is more than one, else the
        // first; with no cameras, index 0 throws.
        cameraId = if (intent.hasExtra("com.norvolia.core.EXTRA_CAMERA_ID")) {
            intent.getStringExtra("com.norvolia.core.EXTRA_CAMERA_ID") ?: ""
        }else{
            if (cameraManager.cameraIdList.size > 1)
                cameraManager.cameraIdList[1]
            else
                cameraManager.cameraIdList[0]
        }
        Log.d(TAG,"camera Id selected $cameraId")
        sdk = BandSdkService.getInstance(requireContext())
        // Camera mode stays on while this view exists and is switched off in onDestroy or once a
        // photo is returned.
        sdk.sdk.featureController.setEnabled(true)

        // Bind the button capture action
        binding.imgPhoto.setOnClickListener(ShutterClickListener(this))

        // Set up the view finder
        binding.surfacePreview.holder.addCallback( PreviewSurfaceCallback(view,this))

        // Used to rotate the output media to match device orientation
        cameraObserver = SensorOrientationLiveData(requireContext(), cameraCharacteristics)
        cameraObserver.observe(
            viewLifecycleOwner,
            OrientationObserver
        )
        sdk.sdk.featureController.setSelfieDetection2(true)
    }

    /**
     * Create a [File] named a using formatted timestamp with the current date and time.
     *
     * @return [File] created.
     */
    private fun createImageFile(extension: String): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

        val context = requireContext();
        // createTempFile inserts a random part between prefix and suffix, e.g.
        // IMG_<yyyyMMdd_HHmmss>_<random>.jpg, so two shots in the same second still get distinct
        // files. If getExternalFilesDir returns null, the default temp directory is used.
        return File.createTempFile("IMG_${timeStamp}_", ".$extension",
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    companion object {
        val TAG = AutoTakePhotoFragment::class.java.simpleName

        /** Maximum number of images kept in the capture queue */
        private const val IMAGE_BUFFER_SIZE: Int = 3

        /** Helper data class used to hold capture metadata with their associated image */
        data class CombinedCaptureResult(
            val image: Image,
            val metadata: CaptureResult,
            val orientation: Int,
            val format: Int
        ) : Closeable {
            /**
             * Closing returns the image buffer to the ImageReader; the metadata is not closeable.
             */
            override fun close() = image.close()
        }

        /**
         * Helper function used to save a [CombinedCaptureResult] into a [File]
         *
         * @param fragment The fragment whose camera produced the result
         * @param result The image and metadata to be saved
         */
        internal suspend fun saveImage(
            fragment: AutoTakePhotoFragment,
            result: CombinedCaptureResult
        ): File = suspendCoroutine { cont ->
            when (result.format) {

                // When the format is JPEG or DEPTH JPEG we can simply save the bytes as-is
                ImageFormat.JPEG, ImageFormat.DEPTH_JPEG -> {
                    val buffer = result.image.planes[0].buffer
                    // Copies the single JPEG plane from its current position to its limit.
                    val bytes = ByteArray(buffer.remaining()).apply { buffer.get(this) }
                    try {
                        val file: File = fragment.createImageFile("jpg")
                        FileOutputStream(file).use { it.write(bytes) }
                        cont.resume(file)
                    } catch (exc: IOException) {
                        Log.e(TAG, "Unable to write JPEG image to file", exc)
                        cont.resumeWithException(exc)
                    }
                }

                // When the format is RAW we use the DngCreator utility library
                ImageFormat.RAW_SENSOR -> {
                    // DngCreator needs the camera's characteristics and the capture result
                    // belonging to this exact frame.
                    val dngCreator = DngCreator(fragment.cameraCharacteristics, result.metadata)
                    try {
                        val file: File = fragment.createImageFile("dng")
                        FileOutputStream(file).use { dngCreator.writeImage(it, result.image) }
                        cont.resume(file)
                    } catch (exc: IOException) {
                        Log.e(TAG, "Unable to write DNG image to file", exc)
                        cont.resumeWithException(exc)
                    }
                }

                // No other formats are supported
                else -> {
                    val exc = RuntimeException("Unknown image format: ${result.image.format}")
                    Log.e(TAG, exc.message, exc)
                    cont.resumeWithException(exc)
                }
            }
        }

        /** Captures a frame from the [CameraDevice] */
        internal suspend fun captureImage(fragment: AutoTakePhotoFragment): CombinedCaptureResult =
            suspendCoroutine { cont ->

                // Flush any images left in the image reader
                @Suppress("ControlFlowWithEmptyBody")
                while (fragment.imageReader.acquireNextImage() != null) {
                }

                // Start a new image queue
                val imageQueue = ArrayBlockingQueue<Image>(IMAGE_BUFFER_SIZE)
                // Replaces any earlier listener for each capture and runs on imageReaderThread.
                // The queue holds IMAGE_BUFFER_SIZE (3) images, and add throws
                // IllegalStateException once it is full.
                fragment.imageReader.setOnImageAvailableListener({ reader ->
                    val image = reader.acquireNextImage()
                    Log.d(TAG, "Image available in queue: ${image.timestamp}")
                    imageQueue.add(image)
                }, fragment.imageReaderHandler)

                // If the request cannot be built, the continuation is resumed with the error and
                // the block returns. No capture is then submitted, and the continuation is resumed
                // only once.
                val captureRequest = try {
                    fragment.captureSession.device.createCaptureRequest(
                        CameraDevice.TEMPLATE_STILL_CAPTURE
                    ).apply { addTarget(fragment.imageReader.surface) }
                } catch (e: Exception) {
                    Log.d(TAG, "error ", e)
                    cont.resumeWithException(e)
                    return@suspendCoroutine
                }

                // Capture callbacks arrive on cameraThread, a different thread from the one
                // filling imageQueue.
                fragment.captureSession.capture(
                    captureRequest.build(),
                    CaptureCallback(fragment, cont, imageQueue),
                    fragment.cameraHandler
                )
            }
    }
}

/** Continues camera setup once the preview surface has been created */
class PreviewSurfaceCallback(
    private val view: View,
    private val fragment: AutoTakePhotoFragment
) : SurfaceHolder.Callback {

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Posting defers camera setup until this callback has returned.
        view.post(CameraSetupTask(fragment))
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
}
