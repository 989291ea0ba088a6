/*
 * Generic serializable wrapper; its result list is null when the key is absent.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Response<T>(
    @SerialName("result")
    val result: List<T>? = null
)
