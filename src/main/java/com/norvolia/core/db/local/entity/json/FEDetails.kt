/*
 * Serializable tap, wave and whistle counts with a score and points, each nullable and defaulting
 * to zero when its JSON key is missing.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class FEDetails(

    var tapcounts: Int? = 0,
    var wavecounts: Int? = 0,
    var whistlesredeemed: Int? = 0,
    var whistlecounts: Int? = 0,
    var fescore: Float? = 0f,
    var points: Long? = 0L
)
