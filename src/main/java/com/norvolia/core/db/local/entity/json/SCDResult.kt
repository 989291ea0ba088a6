/*
 * Serializable activity result with optional totals, distance unit, status flag and error text.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * lastUpdated alone is non-nullable, so a null value for it fails decoding.
 */
@Serializable
data class SCDResult(
    @SerialName("steps")
    var steps: Int?,
    @SerialName("calories")
    var calories: Float?,
    @SerialName("distance")
    var distance: Float?,
    @SerialName("distanceUnit")
    var distanceUnit: String?,
    @SerialName("lastUpdated")
    var lastUpdated: Long,
    @SerialName("status")
    var status: Boolean?,
    @SerialName("error")
    var error: String?,
)
