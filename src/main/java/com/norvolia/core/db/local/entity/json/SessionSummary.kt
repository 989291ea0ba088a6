package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/** A finished session: its steps, calories, distance and average heart rate between start and end. */
@Serializable
data class SessionSummary(
    val id: Long,
    val name: String?,
    val start: Long,
    val end: Long,
    val steps: Int,
    val calories: Float,
    val distance: Float,
    val heartRate: Int
)
