/*
 * Holds one kotlinx-serializable state entry with id, text, steps, start text and farinminutes,
 * all nullable.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class StateActivities(
    val stateid: Int?,
    val state: String?,
    val steps: Int?,
    val start: String?,
    val farinminutes: Int?
)
