/*
 * Mutable serializable workout record with ids, duration, calories, start and end text, and nested
 * start, end and fitness detail objects.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class WorkoutDetails(
    var sid: Long,
    var workoutid: Long,
    var duration: Int,
    var calories: Int,
    var startdatetime: String,
    var enddatetime: String,
    var startsessionwo: StartDateTime,
    var endsessionwo: EndDateTime,
    var fitnessdetails: FitnessDetails

)
