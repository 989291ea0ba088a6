/*
 * Serializable record of an sid with a profile name, email and mobile.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/**
 * These fields have no defaults, so decoding requires every key, even with a null value.
 */
@Serializable
data class UserOrderProfile(
    var sid: Long,
    var profileName: String?,
    var email: String?,
    var mobile: String?
)
