package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/** The state snapshots of a user's band (macid), as CreateUserStateActivities takes them. */
@Serializable
data class UserStateActivities(
    val sid: Long?,
    val devicetype: Int,
    val macid: String,
    val stateactivities: List<UserStateDetail>
)
