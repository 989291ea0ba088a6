/*
 * Serializable start date-time string whose optional latitude and longitude fall back to 0.0 when
 * missing.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class StartDateTime(
    var startdatetime:String,
    var startdatetimelatitude:Double? =0.0,
    var startdatetimelongitude:Double? =0.0
)
