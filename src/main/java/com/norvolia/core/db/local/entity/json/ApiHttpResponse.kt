/*
 * Generic serializable envelope carrying an optional Response<T> payload, status code and message,
 * each defaulting to null.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class ApiHttpResponse<T>(
    val response: Response<T>? = null,
    val statuscode: Int? = null,
    val message: String? = null
)
