/*
 * A BaseData subclass whose JSON form and parsing are both empty: jsonObject and fromJSONObject
 * always return null.
 */
package com.norvolia.core.remote.pojo.fcm

import com.norvolia.core.remote.pojo.BaseData

import org.json.JSONObject

class RegisterUser : BaseData() {
    override val jsonObject: JSONObject?
        get() = null

    override fun fromJSONObject(`object`: JSONObject?): Any? {
        return null
    }
}
