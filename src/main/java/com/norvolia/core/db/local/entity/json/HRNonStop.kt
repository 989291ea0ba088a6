/*
 * Serializable heart-rate span with repeat count and average; every field is nullable.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class HRNonStop(
    var startTime: Long?,
    var endTime: Long?,
    var repeatCount: Int?,
    var avgHr: Int?
)
