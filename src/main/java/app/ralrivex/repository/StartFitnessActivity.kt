/*
 * Records the start of a fitness challenge as a new activity row. It reads the stored user and
 * step total from fitnessDao, combines them with the caller's times, name and goal in a
 * FitnessChallenge, and inserts that as JSON in an activity of type 1. It returns -1L when there
 * is no user or the user has no sid; otherwise it returns what insertEvent returns.
 */
package app.ralrivex.repository

import com.norvolia.core.db.local.entity.json.FitnessChallenge
import com.norvolia.core.db.local.entity.json.LocationDetails
import app.fitness.model.FitnessActivity
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

suspend fun FanSocialRepository.startFitnessActivity(
    startTime: Long,
    endTime: Long,
    duration: Long,
    activityName: String,
    goal: Long,
    activityId: Long
): Any? {
    val json = Json
    val user = fitnessDao.getUser() ?: return -1L
    if (user.sid == null) return -1L

    // A missing step total counts as zero steps and does not stop the insert.
    val steps = fitnessDao.getStepsTotal() ?: 0L
    val sid = user.sid!!

    val challenge = FitnessChallenge(
        status = null,
        sid = sid,
        steps = steps,
        created = startTime,
        modified = endTime,
        id = duration,
        title = activityName,
        goal = goal,
        challengeLocation = LocationDetails(user.latitude, user.longitude),
        null
    )

    // Activity type 1 is a fitness challenge; the challenge is stored as JSON
    val activity = FitnessActivity(
        activityId = 0L,
        activityType = 1,
        records = null,
        bloodpressure = null,
        heartrate = null,
        commonJson = json.encodeToString(challenge),
        start = activityId,
        end = 0L,
        0L
    )

    return fitnessDao.insertEvent(activity)
}
