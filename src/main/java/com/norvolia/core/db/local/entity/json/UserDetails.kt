/*
 * Serializable record; email and mobilenumber default to null when input omits them.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class UserDetails(
    val sid: Long,
    val email: String? = null,
    val mobilenumber: String? = null,
)
