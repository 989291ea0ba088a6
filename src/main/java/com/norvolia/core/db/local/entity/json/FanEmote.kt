/*
 * Holds average emote and heart-rate values plus announcements, read from JSON by
 * kotlinx.serialization under the SerialName keys. Equality and hashing are written by hand so
 * that the announcements array counts by its elements; keep both methods in step when fields
 * change.
 */
package com.norvolia.core.db.local.entity.json

import java.util.Arrays
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FanEmote(
        @SerialName("averagefanemote") var avgFanEmote: Double? = 0.0,
        @SerialName("averageheartrate") var avgHeartRate: Int? = 0,
        @SerialName("annoucements") var announcements: Array<Announcement>? = arrayOf()
) {

    // Announcements are compared by content, not by array reference
    override fun equals(other: Any?): Boolean =
            this === other
                    || !(other == null || javaClass != other.javaClass)
                    && avgFanEmote == (other as FanEmote).avgFanEmote
                    && avgHeartRate == (other as FanEmote).avgHeartRate
                    && (when {
                        // A null array equals only another null array; otherwise contentEquals
                        // compares element by element.
                        announcements != null ->
                            if (other.announcements == null) false else announcements.contentEquals(
                                    other.announcements!!
                            )
                        other.announcements != null -> false
                        else -> true
                    })

    /**
     * Arrays.hashCode hashes by content to match equals, and nulls add 0, so all-null fields hash
     * to 0.
     */
    override fun hashCode(): Int =
            (((avgFanEmote?.hashCode() ?: 0) * 31 + (avgHeartRate ?: 0)) * 31
                    + (if (announcements != null) Arrays.hashCode(announcements) else 0))
}
