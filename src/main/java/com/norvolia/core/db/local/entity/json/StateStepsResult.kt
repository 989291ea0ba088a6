/*
 * Holds a kotlinx-serializable state result with numeric state, its text, steps, Long start and
 * far, all nullable.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class StateStepsResult (
    val state: Int?,
    val stateText: String?,
    val steps: Int?,
    val start: Long?,
    val far: Int?
)
