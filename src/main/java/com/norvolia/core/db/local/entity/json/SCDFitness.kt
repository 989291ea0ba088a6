/*
 * Serializable fitness record with steps, calorie, distance and a collection timestamp string.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so each key must be present to decode.
 */
@Serializable
data class SCDFitness (
    @SerialName("steps")
    var steps: Int,
    @SerialName("calorie")
    var calorie: Int,
    @SerialName("distance")
    var distance: Double,
    @SerialName("datacollectedts")
    var datacollectedts: String
)
