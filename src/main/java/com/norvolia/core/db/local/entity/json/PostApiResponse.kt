/*
 * Reply shape with a plain string payload instead of a typed one, and all three fields default to
 * null.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class PostApiResponse(

    val response: String? = null,
    val statuscode: Int? = null,
    val message: String? = null
)
