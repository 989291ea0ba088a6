/*
 * Serializable record of a sport: only sportid must be present when decoding, while name and both
 * logo strings default to null.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class Sports(
    val sportid:Long,
    val sportname:String? = null,
    val sportslogo:String? = null,
    val sportslogoinactive:String?= null
)
