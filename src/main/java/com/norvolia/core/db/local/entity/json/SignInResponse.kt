/*
 * Sign-in reply whose details, statuscode and message all default to null when absent.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class SignInResponse(
    val response: SignInUpDetails? = null,
    val statuscode: Int? = null,
    val message: String? = null
)
