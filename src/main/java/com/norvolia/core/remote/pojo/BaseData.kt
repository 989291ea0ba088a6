package com.norvolia.core.remote.pojo

import org.json.JSONObject

/** A payload that converts itself to and from JSON. */
abstract class BaseData {
    abstract val jsonObject: JSONObject?

    abstract fun fromJSONObject(`object`: JSONObject?): Any?
}
