/*
 * Holds a kotlinx-serializable required step count and an optional far value defaulting to null.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class StateJsonString(
    val steps: Int,
    val far: Int? = null
)
