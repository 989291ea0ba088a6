/*
 * Holds a user's state snapshot for serialization; every field is nullable.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class UserStateDetail(
    val state:Int?,
    val steps:Int?,
    val start:String?,
    val farinminutes:Int?,
)
