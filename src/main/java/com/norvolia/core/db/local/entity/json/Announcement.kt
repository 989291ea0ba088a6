/*
 * Holds optional announcement text, read from and written to the JSON key "annoucements".
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Announcement(
    @SerialName("annoucements")
    var announcements: String? = null
)
