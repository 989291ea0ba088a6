/*
 * Serializable sign-in payload with role, device id, display name, optional body details,
 * coordinates and client id; gender and age fall back to defaults when absent.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class LibrarySignIn(
    var roleid:Int,
    var macid: String,
    var displayname: String,
    var gender: String? ="Male",
    var ageinyears: Int?=0,
    var height: String?=null,
    var weight: String?=null,
    var latitiude:Double,
    var longitude:Double,
    var clientid:Long
)
