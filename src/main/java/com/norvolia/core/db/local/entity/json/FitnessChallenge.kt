package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/**
 * A fitness challenge session as FitnessActivity.commonJson keeps it: who ran it, its steps and
 * goal, where it started and stopped, and the server's id of the session once it is known.
 */
@Serializable
data class FitnessChallenge(
    var status: Int?,
    var sid: Long,
    var steps: Long,
    var created: Long,
    var modified: Long,
    var id: Long,
    var title: String,
    var goal: Long,
    var challengeLocation: LocationDetails,
    var stopLocation: LocationDetails?,
    var sessionId: Long? = null
) {
    fun setStopSession(location: LocationDetails) {
        stopLocation = location
    }
}
