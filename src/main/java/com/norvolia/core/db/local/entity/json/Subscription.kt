/*
 * Mutable serializable record of a client id and remaining days, both optional.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
    var clientid: Long? = null,
    var daysremaining: Int? = null
)
