/*
 * Bridges React Native calls to fitness session handling: a base64 file reader, challenge start
 * and stop, and workout start and stop. Challenge and workout calls post their session update to
 * the UI thread of the current FragmentActivity and do nothing when there is none. A workout start
 * runs in two stages: the UI-thread session update, then a coroutine that clears the old session
 * and records the new workout through the injected repository, settling the JS promise. Challenge
 * and stop calls take no promise, so JS learns nothing of their outcome; errors are only logged.
 */
package com.norvolia.core.rnmodule

import android.util.Base64
import android.util.Base64OutputStream
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.FanSocialRepository
import app.fitness.heartrate.FitnessService.ActivityType
import app.viewmodel.MainActivityVM
import app.http.config.updateChallengeSession
import app.http.config.updateWorkoutSession
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.norvolia.core.ui.OneTimeEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.URL
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FanSocialModule(reactContext: ReactApplicationContext) : AbstractRNModule(reactContext), KoinComponent {

    override fun getName(): String {
        return TAG
    }

    /**
     * Koin's inject() is lazy, so the repository is resolved on first access, which is the
     * initializer just below during construction.
     */
    private val repository: FitnessRepository by inject()

    /**
     * Must stay declared after repository: the lazy delegate above is set up in declaration order,
     * and reading it earlier would find it uninitialised.
     */
    private val fanSocialRepository: FanSocialRepository = repository.fanSocialRepository()


    @ReactMethod
    fun getBase64FromUri(uri: String, promise: Promise) {

        try {
            val myUrl = URL(uri)
            // Base64.DEFAULT wraps output lines, so the string holds line breaks about every 76
            // characters.
            val base64Str = FileInputStream(myUrl.path).use { input ->
                ByteArrayOutputStream().use { output ->
                    // the encoder writes its last block only when it is closed
                    Base64OutputStream(output, Base64.DEFAULT).use { encoder ->
                        input.copyTo(encoder)
                        encoder.flush()
                    }
                    // Runs after the encoder's use block has closed it, so the final padded block
                    // is already in the buffer.
                    output.toString()
                }
            }

            Log.d(TAG, "completed encoding")
            // The file is deleted only after encoding succeeds; if reading throws, the catch
            // rejects and the file is left in place.
            if(File(myUrl.path).exists()){
                File(myUrl.path).delete()
                Log.d(TAG, "cache file cleared")
            }
            promise.resolve(base64Str)
        } catch (exception: Exception) {
            // Any failure to parse the uri, open or read the file, or delete it rejects with the
            // code file-error.
            promise.reject("file-error", exception)
        }
    }

    /**
     * Sends onSessionState to JS listeners; the Long id travels as a double because bridge maps
     * carry numbers as doubles, so 42 arrives as 42.0.
     */
    private fun emitEvent(started: Boolean, id: Long) {
        val map = Arguments.createMap()
        map.putBoolean("sessionStarted", started)
        map.putDouble("sessionId", id.toDouble())

        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("onSessionState", map)
    }

    /**
     * Empty bridge methods: JS may call them, and they have no effect.
     */
    @ReactMethod
    fun cleanUpEvents() {

    }

    @ReactMethod
    fun setUpEvents() {
    }

    /**
     * JS numbers arrive as Double and are truncated with toLong, so 12.0 becomes 12. The challenge
     * session is started on the UI thread; the result is only logged.
     */
    @ReactMethod
    fun startSession(
            challengeId: Double,
            challengeName: String,
            videoId: Double) {

        Log.d(TAG, "startSession $challengeId video $videoId")

        try {
            val activity = currentActivity

            if (activity is FragmentActivity) {

                activity.runOnUiThread {

                    // False here and true in stopSession selects start rather than stop.
                    val started = activity.updateChallengeSession(
                        ActivityType.FanFit,
                        false,
                        challengeId.toLong(),
                        challengeName,
                        videoId.toLong()
                    )

                    if (started) {
                        Log.d(TAG, "startSession $started")
                    }
                }

            }

        } catch (ignore: Exception) {
            Log.e(TAG, "startSession ${ignore.message}", ignore)
        }
    }

    /**
     * Settles the promise on every path: rejected with no activity, with a not-started session, or
     * with an error raised before posting; otherwise startWorkoutsActivity settles it later.
     */
    @ReactMethod
    fun startWorkoutsSession(
        workoutId: Double,
        workoutName: String,
        durationGoal: Double,
        caloriesGoal: Double,
        promise: Promise,
    ) {

        Log.d(TAG, "startSession $workoutId durationGoal $durationGoal")

        try {
            val activity = currentActivity

            if (activity is FragmentActivity) {
                // The view model is looked up from the activity before posting so the posted block
                // and startWorkoutsActivity share the same instance.
                val viewModel: MainActivityVM = ViewModelProvider(activity).get(MainActivityVM::class.java)
                activity.runOnUiThread {

                    val started = activity.updateWorkoutSession(
                        ActivityType.FanFit,
                        false,
                        workoutName)

                    // A started session settles the promise in startWorkoutsActivity. The catch
                    // settles it only for errors raised before the block is posted.
                    if (started) {
                        startWorkoutsActivity(
                            workoutId,
                            workoutName,
                            durationGoal,
                            caloriesGoal,
                            promise,
                            viewModel)
                        Log.d(TAG, "startWorkoutsSession $started")
                    } else {
                        promise.reject("workout-err", "session not started")
                    }
                }

            } else {
                promise.reject("workout-err", "no activity")
            }

        } catch (ignore: Exception) {
            Log.e(TAG, "startWorkoutsSession ${ignore.message}", ignore)
            promise.reject("workout-err",ignore)
        }
    }

    /**
     * Runs in the module's coroutine scope: clears any old session first, then starts the workout
     * stamped with the current wall-clock millis.
     */
    private fun startWorkoutsActivity(
        workoutId: Double,
        workoutName: String,
        durationGoal: Double,
        caloriesGoal: Double,
        promise: Promise,
        viewModel: MainActivityVM
    ) {
        coroutineScope.launch {
            // The cleanup result is only logged; the workout start goes ahead whatever it returns.
            val result = fanSocialRepository.cleanupOldSession(context, this)

            Log.d(TAG, "startWorkoutsSession cleanupOldSession for Workouts result $result")

            val startedWorkouts = fanSocialRepository.startWorkouts(
                workoutId,
                workoutName,
                durationGoal,
                caloriesGoal,
                System.currentTimeMillis()
            )

            // A positive id means the workout was stored. For id 17, the view model gets
            // OneTimeEvent(17) through postValue, which LiveData accepts off the main thread, and
            // JS receives 17.0; zero or a negative id rejects.
            if (startedWorkouts > 0L) {
                viewModel.lastSyncEvent.postValue(OneTimeEvent(startedWorkouts))
                promise.resolve(startedWorkouts.toDouble())
            } else {
                promise.reject("workout-err","session not started")
            }
        }
    }

    /**
     * Stops the challenge session on the UI thread; the id argument is only logged.
     */
    @ReactMethod
    fun stopSession(
            id: Double,
            challengeName: String) {

            try {

                Log.d(TAG, "stopSession $id $challengeName")

                val activity = currentActivity

                if (activity is FragmentActivity) {
                    activity.runOnUiThread {

                        // Zero ids are passed because the stop flag and name select the session to
                        // end.
                        val stopped = activity.updateChallengeSession(
                                ActivityType.FanFit,
                                true,
                                0,
                                challengeName,
                                0)

                        if (stopped) {
                            Log.d(TAG, "stopSession")
                        }
                    }
                }

            } catch (ignore: Exception) {
                Log.e(TAG, "stopSession ${ignore.message}", ignore)
            }
        }

    /**
     * Ends the workout session by name on the UI thread; both numeric ids are only written to the
     * log or ignored.
     */
    @ReactMethod
    fun stopWorkouts(
        id: Double,
        workoutId: Double,
        workoutName: String) {

        try {

            Log.d(TAG, "stopWorkouts $id")

            val activity = currentActivity

            if (activity is FragmentActivity) {
                activity.runOnUiThread {

                    // True as the second argument selects stop, mirroring the false used in
                    // startWorkoutsSession.
                    val stopped = activity.updateWorkoutSession(
                        ActivityType.FanFit,
                        true,
                        workoutName)

                    if (stopped) {
                        Log.d(TAG, "stopWorkouts")
                    }
                }
            }

        } catch (ignore: Exception) {
            Log.e(TAG, "stopWorkouts ${ignore.message}", ignore)
        }
    }

    companion object{
        private const val TAG = "FanSocialModule"
    }
}
