/*
 * Wraps a typed FEResponse<T> payload with a status code and message, and each field defaults to
 * null when missing.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class PostApiFFResponse<T>(

    val response: FEResponse<T>? = null,
    val statuscode: Int? = null,
    val message: String? = null
)
