/*
 * Serializable record pairing an sid and devicetype with optional heart rate, SCD and blood
 * pressure readings.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The lists default to null, so JSON lacking "hr", "scd" or "bp" still decodes.
 */
@Serializable
data class UserFitness(
    var sid: Long,
    var devicetype: Int,
    @SerialName("hr") var hrList: List<HeartRateFitness>? = null,
    @SerialName("scd") var scdList: List<SCDFitness>? = null,
    @SerialName("bp") var bpList: List<BloodPressureFitness>? = null
)
