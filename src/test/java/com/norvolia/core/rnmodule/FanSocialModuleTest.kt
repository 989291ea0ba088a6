/*
 * Exercises the fan-social and health bridge modules against a running activity: workouts,
 * challenge sessions and the switch to Google Fit after authorization. Each test calls a module
 * method the way JS would. It then polls until the effect shows in the activity's observers, the
 * database or the backend's posted bodies, idling the main looper between checks so that posted
 * work runs. The workout and challenge tests plant a step record for the open session through
 * recordedIn before stopping it, so that the upload and the summary have data to carry. Counts of
 * posted bodies are read before each stop, so only the upload caused by that stop is checked.
 */
package com.norvolia.core.rnmodule

import android.os.Looper
import app.fitness.heartrate.ServiceUtils
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.AppTest
import org.koin.core.component.get
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FanSocialModuleTest : AppTest() {
    /**
     * Looked up from Koin on every read rather than held by the test.
     */
    private val fitness get() = get<FitnessRepository>()

    /** Signs in through LoginModule, then gives FanSocialModule. */
    private fun signedIn(token: String): FanSocialModule {
        startActivity()
        signedInFromJs(token)
        return module("FanSocialModule")
    }

    /** A step record now, then waits until the activity's observers know the open session. */
    private fun recordedIn(session: Long) {
        // The 700 here is the step count that the challenge summary later reports; the record is
        // stamped with the current time.
        io { fitness.fitnessDao.insertRecord(FitnessSCD(0L, 1, 700, 30f, 0.5f, 1, 700, System.currentTimeMillis(), 0L)) }
        // Idling the main looper on each poll lets posted observer work run, and the wait ends
        // only when ServiceUtils holds this session's id.
        until { shadowOf(Looper.getMainLooper()).idle(); ServiceUtils.connectionId == session }
    }

    @Test
    fun aWorkoutStartsWithItsIdItsStopUploadsItWithTheEndLocationAndABadUriOrNoActivityIsRefused() {
        val social = signedIn("token-workout")
        val started = Answer()
        social.startWorkoutsSession(4.0, "Run", 30.0, 200.0, started)
        until { shadowOf(Looper.getMainLooper()).idle(); started.values.isNotEmpty() }
        // Bridge numbers arrive as Double, and single() also asserts that the start answered
        // exactly once.
        val id = started.values.single() as Double
        assertTrue(id > 0)
        recordedIn(id.toLong())
        // Set before the stop so the workout upload carries this location, which is checked below.
        io { get<HomeRepository>().updateLocation(41.15, -8.61) }
        // Counted before the stop so the assertion below sees exactly one new upload.
        val uploads = server.posted("/api/Fitness/CreateWorkout").size
        social.stopWorkouts(1.0, 4.0, "Run")
        // The stop counts as done once the stored event has a nonzero end.
        until { shadowOf(Looper.getMainLooper()).idle(); io { fitness.fitnessDao.findEventAt(id.toLong()) }!!.end > 0 }
        assertEquals(uploads + 1, server.posted("/api/Fitness/CreateWorkout").size)
        val workout = server.posted("/api/Fitness/CreateWorkout").last()
        // workoutid 4 is the 4.0 passed to the start and the stop.
        assertTrue(workout, workout.contains("\"workoutid\":4") && workout.contains("41.15") && workout.contains("-8.61"))
        // Text that is not a URI answers an error beginning with file-error instead of a Base64
        // string.
        assertTrue(Answer().also { social.getBase64FromUri("not a uri", it) }.first().toString().startsWith("file-error"))
        activity!!.pause().stop().destroy()
        activity = null
        // With the activity destroyed and cleared, a new start is refused with this exact message
        // and opens no session.
        assertEquals("workout-err: no activity", Answer().also { social.startWorkoutsSession(5.0, "Walk", 30.0, 200.0, it) }.first())
    }

    @Test
    fun aChallengeSessionRunsUntilItsStopUploadsItAndTellsJsItsSummary() {
        val social = signedIn("token-challenge")
        social.startSession(12.0, "Ten thousand", 3.0)
        until { shadowOf(Looper.getMainLooper()).idle(); io { fitness.fitnessDao.getEvents() }.any { it.activityType == 1 } }
        // single() also asserts that this is the only stored event.
        val session = io { fitness.fitnessDao.getEvents() }.single()
        assertTrue(session.commonJson!!.contains("Ten thousand"))
        // The 96 bpm reading is the value the summary below must report as heartRate.
        io { fitness.insertHeartRate(FitnessHR(0L, 1, 96, System.currentTimeMillis(), 0L)) }
        recordedIn(session.activityId)
        val uploads = server.posted("/api/Fitness/CreateUserFitness").size
        social.stopSession(session.activityId.toDouble(), "Ten thousand")
        until { shadowOf(Looper.getMainLooper()).idle(); server.posted("/api/Fitness/CreateUserFitness").size > uploads }
        // A challenge that has been stopped and uploaded leaves no event stored.
        assertTrue(io { fitness.fitnessDao.getEvents() }.isEmpty())
        until { events.any { it.first == "onFitnessStopped" } }
        val stopped = events.single { it.first == "onFitnessStopped" }.second.toString()
        assertTrue(stopped, stopped.contains("\"steps\":700") && stopped.contains("\"heartRate\":96"))
    }

    @Test
    fun googleFitIsUnavailableUntilAnAuthorizationIsGrantedThenItIsTheHeartRateSource() {
        startActivity()
        io { get<HomeRepository>().ralriVexDao.insertUser(User(tokenId = "token-health")) }
        val health: HealthKitModule = module("HealthKitModule")
        assertEquals(false, Answer().also { health.isHealthAvailable(it) }.first())
        val asked = Answer()
        health.requestAuthorization(asked)
        assertEquals(true, asked.first())
        assertEquals(true, Answer().also { health.isHealthAvailable(it) }.first())
        // After authorization, the stored user's teamPref is expected to become 2; the RalriVex
        // band test expects 3 after its sync.
        until { io { get<HomeRepository>().currentUser() }!!.teamPref == 2 }
    }
}
