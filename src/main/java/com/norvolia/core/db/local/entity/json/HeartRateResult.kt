/*
 * Holds one serializable heart-rate reading with its update time, a status flag and optional error
 * text.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class HeartRateResult(
    var heartRate: Int?,
    var lastUpdated: Long,
    var status:Boolean?,
    var error:String?
)
