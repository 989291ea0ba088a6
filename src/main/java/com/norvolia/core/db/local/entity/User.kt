package com.norvolia.core.db.local.entity

/**
 * The signed-in user: one row of the User table (see NorvoliaDatabase_Impl). Height and weight are
 * kept as entered, with their units in heightMeasure ("cm"/"feet") and weightMeasure ("kg"/"lb").
 */
class User @JvmOverloads constructor(
    var id: Long? = null,
    var tokenId: String = "",
    var sid: Long? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var timeZone: String = "",
    var age: Int = 0,
    var lastUpdated: Long = 0L,
    var loginType: Int = 0,
    var profileName: String? = null,
    var profileImgUrl: String? = null,
    var teamPref: Int = 0,
    var gender: String? = null,
    var mobile: String? = null,
    var email: String? = null,
    var dob: String? = null,
    var city: String? = null,
    var height: String? = null,
    var heightMeasure: String? = null,
    var weight: String? = null,
    var weightMeasure: String? = null,
    var deviceId: String? = null,
    var phoneDeviceInfo: String? = null
)
