/*
 * Holds, in mutable properties that start as null or zero, the values one fan-engagement upload is
 * assembled from; the class itself checks and converts nothing.
 */
package com.norvolia.core.remote.pojo

import app.fitness.model.ActivitySession
import app.fitness.model.DailyTotals
import app.fitness.model.Player
import app.fitness.model.ServerEndpoint
import app.fitness.model.SessionRecord
import app.fitness.model.WorkoutSummary
import com.norvolia.core.db.local.entity.User

/** What one fan-engagement upload is built from. */
class FanEngagement {
    var user: User? = null
    var heartRate: SessionRecord? = null
    /**
     * A non-null Long, so a team never set reads as 0 rather than null.
     */
    var teamCheered: Long = 0
    var players: Array<Player>? = null
    var fanData: WorkoutSummary? = null
    var hrZoneId: Int = 0
    var affiliationId: Int = 0
    var waveStats: ActivitySession? = null
    var whistleStats: DailyTotals? = null
    var device: ServerEndpoint? = null
}
