/*
 * Immutable serializable record describing a team, where only teamid is required and every other
 * name, image URL, sport or tournament id, priority and color falls back to null when absent.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/**
 * Without SerialName overrides, encoded keys are exactly these property names.
 */
@Serializable
data class TeamDetails(val teamid :Long,
                      val teamname: String? = null,
                      val teamshortname: String? = null,
                      val teamlogourl: String? = null,
                      val teambackgroundimage: String? = null,
                      val sportid:Long? = null,
                      val tournamentid:Long? = null,
                      val teampriority: Int? = null,
                      val inactiveteamlogourl: String? = null,
                      val backgroundcolor: String? = null,
                       val teamstoreurl: String? = null)
