/*
 * Serializable player record where only playerid is required, and playername and url default to
 * null when absent.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class Players(
    val playerid: Long,
    val playername: String? = null,
    val url: String? = null
)
