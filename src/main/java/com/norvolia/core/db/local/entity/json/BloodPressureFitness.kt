package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/**
 * One blood-pressure reading of a fitness upload; the timestamp is kept as an unparsed string.
 */
@Serializable
data class BloodPressureFitness(
    var systolic: Int,
    var diastolic: Int,
    var datacollectedts: String,
)
