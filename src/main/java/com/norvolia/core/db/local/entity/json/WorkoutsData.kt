/*
 * Serializable record of one workout session: ids, optional name, duration, calories, and start
 * and end coordinates.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/**
 * Fields without defaults are required when decoding; a missing coordinate decodes as 0.0, while
 * an explicit null stays null.
 */
@Serializable
data class WorkoutsData (

    var workoutdetailsid : Long,

    var workoutid : Long,

    var workoutName: String? = null,


    var duration : Double,

    var calories : Double,

    var startsessionlatitude : Double? = 0.0,

    var startsessionlongitude : Double? = 0.0,

    var endsessionlatitude : Double? = 0.0,

    var endsessionlongitude : Double? = 0.0


)
