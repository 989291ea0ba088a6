/*
 * Serializable holder for an onboarding email, username and existing-user flag, each nullable with
 * no default value.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class SVOnboard(
    var email: String?,
    var username: String?,
    var existingUser : Boolean?
) {
    override fun toString(): String {
        return "SVOnboard(email=$email, username=$username, existingUser=$existingUser)"
    }
}
