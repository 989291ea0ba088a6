/*
 * Holds one tournament's id, optional name and two optional file paths for kotlinx.serialization.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/**
 * Only tournamentid must be present when decoding; a missing optional key becomes null.
 */
@Serializable
data class Tournament(
    val tournamentid: Long,
    val tournamentname: String? = null,
    val tournamentfilepath: String? = null,
    val inactivetournamentfilepath: String? = null
)
