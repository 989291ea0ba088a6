/*
 * Groups one device type's heart-rate, SCD and blood-pressure readings for JSON storage.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each list defaults to null, so a missing hr, scd or bp key decodes as null.
 */
@Serializable
data class FitnessDetails(
    var devicetype: Int,
    @SerialName(value = "hr")
    var hrList: MutableList<HeartRateFitness>? = null,
    @SerialName(value = "scd")
    var scdList: MutableList<SCDFitness>? = null,
    @SerialName(value = "bp")
    var bpList: MutableList<BloodPressureFitness>? = null,
)
