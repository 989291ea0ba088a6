/*
 * Kotlinx-serializable record; its last two nullable fields default to null when input omits them.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class UserBreath(
    val sid: Long,
    val cycles: Int,
    val level: Int,
    val start: String,
    val end: String,
    val challenegeid: Long? = null,
    val avghr: Int? = null
)
