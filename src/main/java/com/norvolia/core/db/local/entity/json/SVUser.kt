/*
 * Serializable user record whose Kotlin property names map to JSON keys through @SerialName, with
 * keys like "Mobile" and "email" cased differently. Every field is nullable with a null default
 * except affiliateId.
 */
package com.norvolia.core.db.local.entity.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because affiliateId has no default, decoding JSON without an "affiliateid" key fails, while any
 * other missing key just leaves its property null.
 */
@Serializable
data class SVUser(
    @SerialName("email")
    var email: String? = null,
    @SerialName("Mobile")
    var mobile: String? = null,
    @SerialName("ParentName")
    var parentName: String? = null,
    @SerialName("ChildName")
    var childName: String? = null,
    @SerialName("SchoolName")
    var schoolName: String? = null,
    @SerialName("Class")
    var childClass: String? = null,
    @SerialName("section")
    var childSection: String? = null,
    @SerialName("Url")
    var url: String? = null,
    @SerialName("OrderDate")
    var orderDate: String? = null,
    @SerialName("affiliateid")
    var affiliateId : Long
) {
    override fun toString(): String {
        return "SVUser(email=$email, mobile=$mobile, parentName=$parentName, childName=$childName, " +
                "schoolName=$schoolName, childClass=$childClass, childSection=$childSection, url=$url, " +
                "orderDate=$orderDate, affiliateId=$affiliateId)"
    }
}
