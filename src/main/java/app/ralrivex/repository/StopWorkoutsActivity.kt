/*
 * Closes the open workout inside one transaction. It finds the open type-2 event and gathers the
 * records, groups and summaries between the event's start and activityId. It writes their ids back
 * as JSON lists, along with the end location and the end value, and then sends the finished
 * activity through fanFitRepository. finishWorkout then gets that result. A missing event, user,
 * count or send result ends the call with null.
 */
package app.ralrivex.repository

import androidx.room.withTransaction
import com.norvolia.core.db.local.entity.json.WorkoutsData
import app.fitness.model.FitnessActivity
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

suspend fun FanSocialRepository.stopWorkoutsActivity(activityId: Long): Any? {
    val json = Json
    return fitnessRepository.database.withTransaction {
        val eventId = fitnessDao.getOpenEventId(2) ?: return@withTransaction null
        val event = fitnessDao.findEventAt(eventId) ?: return@withTransaction null

        val records = fitnessDao.getRecordsBetween(event.start, activityId)
        val recordIds = records.map { it.recordId }
        val summaries = fitnessDao.getGroupsBetween(event.start, activityId)
        val summaryIds = summaries.map { it.id }
        val bpList = fitnessDao.getSummariesBetween(event.start, activityId)
        val bpIds = bpList.map { it.id }

        // Nothing was recorded during the workout
        if (summaryIds.size + recordIds.size == 0) {
            fitnessDao.updateEvent(event)
            return@withTransaction null
        }

        val data = json.decodeFromString<WorkoutsData>(event.commonJson ?: "")
        val user = fitnessDao.getUser() ?: return@withTransaction null
        data.endsessionlatitude = user.latitude
        data.endsessionlongitude = user.longitude

        val updated = FitnessActivity(
            activityId = event.activityId,
            activityType = event.activityType,
            records = json.encodeToString(recordIds),
            bloodpressure = json.encodeToString(summaryIds),
            heartrate = json.encodeToString(bpIds),
            commonJson = json.encodeToString(data),
            start = event.start,
            end = activityId,
            0L
        )
        fitnessDao.updateEvent(updated)

        // A null here still commits the updated event, because withTransaction rolls back only
        // when an exception is thrown.
        val total = fitnessDao.getRecordCount()?.toInt() ?: return@withTransaction null
        val id = fanFitRepository.sendActivity(user, updated, records, summaries, bpList, total) ?: return@withTransaction null
        finishWorkout(records, summaries, updated.start, activityId, data.workoutName, id)
    }
}
