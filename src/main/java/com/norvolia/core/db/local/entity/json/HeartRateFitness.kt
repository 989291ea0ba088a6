/*
 * One serializable heart-rate reading with a string timestamp; both fields lack defaults, so
 * decoding requires them.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class HeartRateFitness(
    var hr: Int,
    var datacollectedts: String,
)
