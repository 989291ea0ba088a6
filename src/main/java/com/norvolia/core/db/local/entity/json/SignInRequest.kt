/*
 * Sign-in payload: required roleid, optional displayname, and coordinates defaulting to 0.0 when
 * omitted.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class SignInRequest(
    val roleid: Long,
    val displayname: String? = null,
    val latitiude: Double? = 0.0,
    val longitude: Double? = 0.0
)
