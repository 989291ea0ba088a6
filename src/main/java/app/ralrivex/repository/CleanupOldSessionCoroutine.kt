package app.ralrivex.repository

import android.content.Context
import com.norvolia.core.db.local.entity.json.FitnessChallenge
import com.norvolia.core.db.local.entity.json.LocationDetails
import app.fitness.model.FitnessActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 *
 * Gets the user and every saved fitness activity
 * For each activity gets its fitness records up to now
 * If there are none, saves the activity as it is
 * Else sets the stop location in the fitness challenge json and saves the updated activity
 *
 * Gets the user's token id
 * Gets the record count
 * Gets the activity again
 * if its type is 1 call onSessionCleaned
 * else call sendFanFitRequests
 *
 */
class CleanupOldSessionCoroutine constructor(
    private val repository: FanSocialRepository,
    private val appContext: Context?,
    private val coroutineScope: CoroutineScope
) {

    suspend operator fun invoke(): Boolean {
        val fitnessDao = repository.fitnessDao
        // With no user nothing is cleaned; every path returns true.
        val user = fitnessDao.getUser() ?: return true
        fitnessDao.getEvents().forEach { activity ->
            val event = fitnessDao.findEventAt(activity.activityId) ?: return@forEach
            // One timestamp bounds all three range queries and becomes the end time, so they cover
            // the same window.
            val currentTime = System.currentTimeMillis()
            //grab records
            val scds = fitnessDao.getRecordsBetween(event.start, currentTime)
            val hrs = fitnessDao.getGroupsBetween(event.start, currentTime)
            val bps = fitnessDao.getSummariesBetween(event.start, currentTime)
            val recordIds = scds.map { it.recordId }
            val groupIds = hrs.map { it.id }
            val summaryIds = bps.map { it.id }

            // Only records and groups decide this; an activity with summaries alone is saved
            // unchanged.
            if(recordIds.size+groupIds.size == 0) {//skip activity
                fitnessDao.updateEvent(event)
            } else {//generate and save a new challenge that indicates a session finished
                val challenge = Json.decodeFromString<FitnessChallenge>(event.commonJson ?: "")
                val loc = LocationDetails(user.latitude, user.longitude)
                challenge.setStopSession(loc)
                //update event
                val updatedEvent = FitnessActivity(event.activityId,
                    event.activityType,
                    Json.encodeToString(recordIds),
                    Json.encodeToString(groupIds),
                    Json.encodeToString(summaryIds),
                    Json.encodeToString(challenge),
                    event.start, currentTime, 0)
                fitnessDao.updateEvent(updatedEvent)
                // A missing token id, a null count or an activity that can no longer be found
                // returns from invoke itself, so any activities after this one are left
                // unprocessed.
                val teamId = user.tokenId ?: return true
                val count = fitnessDao.getRecordCount() ?: return true
                //refresh
                val posted = fitnessDao.findEventAt(event.activityId) ?: return true
                if (posted.activityType == 1) {
                    repository.fanFitRepository.onSessionCleaned(activity.activityId, teamId, appContext, posted, count.toInt(), scds, hrs, bps, coroutineScope)
                } else {
                    repository.fanFitRepository.sendFanFitRequests(user, posted, scds, hrs, bps, count.toInt())

                }
            }
        }
        return true
    }

}
