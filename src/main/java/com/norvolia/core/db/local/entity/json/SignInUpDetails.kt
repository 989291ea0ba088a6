/*
 * Nested sign-in result; userSignUpId has no default, so decoding requires it.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.Serializable

@Serializable
data class SignInUpDetails(
    val userSignUpId: Long
)
