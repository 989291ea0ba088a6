/*
 * Serializable end date-time string with optional coordinates; missing JSON keys become 0.0, while
 * an explicit null stays null.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class EndDateTime(
    var enddatetime: String,
    var enddatetimelatitude: Double? = 0.0,
    var enddatetimelongitude: Double? = 0.0
)
