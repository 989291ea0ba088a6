/*
 * Generic serializable wrapper holding an optional fanemote list, null when absent.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class FEResponse<T>(
        val fanemote: List<T>? = null
)
