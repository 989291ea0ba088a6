/*
 * Serializable record of an affiliation's id with optional name, logo and inactive-logo strings,
 * each null when missing from JSON.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class AffiliationDetails(
    val affiliationid: Long,
    val affiliationname: String? = null,
    val affiliationlogo: String? = null,
    val inactiveaffiliationlogo: String? = null,
)
