/*
 * Turns stored band readings into the backend's fitness JSON and posts them. postFitness sends one
 * device type's heart-rate, step and blood-pressure lists through the Volley queue, and on a 200
 * status code it hands the same lists to PostFitnessTask on the disk executor. sendFanFitRequests
 * and onSessionCleaned find the user and device type and then go through postFitness. sendActivity
 * instead posts a finished workout through the Ktor client and reads back its id. Every timestamp
 * passes through one shared UTC formatter in time().
 */
package app.remote.repository

import android.content.Context
import app.fitness.model.FitnessActivity
import app.fitness.model.FitnessBP
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.PostFitnessTask
import app.remote.Backend
import app.remote.NetworkManager
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.db.local.entity.json.BloodPressureFitness
import com.norvolia.core.db.local.entity.json.EndDateTime
import com.norvolia.core.db.local.entity.json.FitnessDetails
import com.norvolia.core.db.local.entity.json.HeartRateFitness
import com.norvolia.core.db.local.entity.json.SCDFitness
import com.norvolia.core.db.local.entity.json.StartDateTime
import com.norvolia.core.db.local.entity.json.UserFitness
import com.norvolia.core.db.local.entity.json.WorkoutDetails
import com.norvolia.core.db.local.entity.json.WorkoutsData
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Uploads fitness data: the readings not synced yet (marked synced once the server took them, by
 * PostFitnessTask), and the finished challenges and workouts.
 */
class FanFitRepository(
    @JvmField val context: Context,
    @JvmField val fitnessRepository: FitnessRepository,
    private val client: HttpClient
) {
    /**
     * Formats in UTC with a literal Z and no milliseconds, so 0 becomes 1970-01-01T00:00:00Z
     * whatever the phone's zone; Locale.US keeps the digits ASCII.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun time(millis: Long) = dateFormat.format(Date(millis))

    /**
     * Builds the readings block shared by both upload kinds, formatting each item's lastUpdated;
     * calories are truncated by toInt, so 12.9 becomes 12, and FitnessDetails takes the heart-rate
     * list before the step list.
     */
    private fun details(deviceType: Int, records: List<FitnessSCD>, groups: List<FitnessHR>, summaries: List<FitnessBP>) =
        FitnessDetails(
            deviceType,
            groups.map { HeartRateFitness(it.heartRate, time(it.lastUpdated)) }.toMutableList(),
            records.map { SCDFitness(it.steps, it.calories.toInt(), it.distance.toDouble(), time(it.lastUpdated)) }.toMutableList(),
            summaries.map { BloodPressureFitness(it.systolic, it.diastolic, time(it.lastUpdated)) }.toMutableList()
        )

    /** Posts the readings of one device type; once the server took them they are marked synced. */
    fun postFitness(user: User, deviceType: Int, records: List<FitnessSCD>, groups: List<FitnessHR>, summaries: List<FitnessBP>) {
        // Without a server id the user can't be named, so nothing is sent and nothing is marked
        // synced.
        val sid = user.sid ?: return
        val fitness = details(deviceType, records, groups, summaries)
        // The kotlinx-serialized UserFitness is parsed again into an org.json object because the
        // Volley request takes a JSONObject body; fitness is used here only for its three mapped
        // lists.
        val body = JSONObject(Json.encodeToString(UserFitness(sid, deviceType, fitness.hrList, fitness.scdList, fitness.bpList)))
        // optInt gives 0 when statuscode is absent, so an answer without it counts as not taken
        // and the readings stay unsynced.
        val request = UploadRequest(body, "${Backend.portal}/api/Fitness/CreateUserFitness", { response ->
            if (response.optInt("statuscode") == 200) {
                // The original lists, not the mapped ones, go to PostFitnessTask, and the database
                // work is kept off the thread the listener is called on.
                NorvoliaDatabase.diskExecutor.execute(PostFitnessTask(records, groups, summaries, fitnessRepository))
            }
        }, RepositoryErrorListener(this))
        NetworkManager.getInstance(context).requestQueue.add(request)
    }

    /** Uploads the readings of a finished activity. */
    fun sendFanFitRequests(user: User, activity: FitnessActivity, records: List<FitnessSCD>, groups: List<FitnessHR>,
                           summaries: List<FitnessBP>, count: Int) =
        postFitness(user, records.firstOrNull()?.deviceType ?: groups.firstOrNull()?.deviceType ?: 1, records, groups, summaries)

    /** A challenge closed by the cleanup: its readings are uploaded like any finished activity. */
    fun onSessionCleaned(activityId: Long, tokenId: String, appContext: Context?, activity: FitnessActivity, count: Int,
                         records: List<FitnessSCD>, groups: List<FitnessHR>, summaries: List<FitnessBP>, scope: CoroutineScope) {
        // The user is read inside the launched coroutine; with no stored user, nothing is
        // uploaded.
        scope.launch {
            fitnessRepository.fitnessDao.getUser()?.let { sendFanFitRequests(it, activity, records, groups, summaries, count) }
        }
    }

    /** Uploads a finished workout; returns the server's id for it, or null when it was not taken. */
    suspend fun sendActivity(user: User, activity: FitnessActivity, records: List<FitnessSCD>, groups: List<FitnessHR>,
                             summaries: List<FitnessBP>, count: Int): Long? {
        // A user without a server id, or an activity without commonJson, returns null before any
        // request is made.
        val sid = user.sid ?: return null
        // A commonJson that doesn't decode as WorkoutsData throws out of this suspend function
        // rather than giving null.
        val data = Json.decodeFromString(WorkoutsData.serializer(), activity.commonJson ?: return null)
        // Duration and calories are truncated by toInt; the device type comes only from the first
        // step record, falling back to 1 even when heart-rate groups exist.
        val workout = WorkoutDetails(
            sid, data.workoutid, data.duration.toInt(), data.calories.toInt(), time(activity.start), time(activity.end),
            StartDateTime(time(activity.start), data.startsessionlatitude, data.startsessionlongitude),
            EndDateTime(time(activity.end), data.endsessionlatitude, data.endsessionlongitude),
            details(records.firstOrNull()?.deviceType ?: 1, records, groups, summaries)
        )
        val answer = client.post<JsonObject>("${Backend.portal}/api/Fitness/CreateWorkout") {
            header("Authorization", "Bearer ${user.tokenId}")
            body = workout
        }
        // Reads response.id as a number: {"response":{"id":42}} gives 42, while a missing object,
        // a missing id or a non-numeric id gives null.
        return answer["response"]?.jsonObject?.get("id")?.jsonPrimitive?.longOrNull
    }
}
