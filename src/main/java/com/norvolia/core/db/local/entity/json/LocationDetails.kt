package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

/** Where the user was. */
@Serializable
data class LocationDetails(
    var latitude: Double,
    var longitude: Double
)
