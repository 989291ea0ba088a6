/*
 * Holds one alarm's hour, minute, repeat byte, enabled flag and expiry, parsed from a JSONObject
 * and written back as JSON text by toString.
 */
package com.norvolia.core.rnmodule

import org.json.JSONObject

class AlarmModel {
    @JvmField
    var hour = 0
    @JvmField
    var minute = 0
    @JvmField
    var repeat: Byte = 0
    @JvmField
    var enable = false
    @JvmField
    var expire: Long = 0

    /**
     * Only "minute" must be present, because getInt throws when it is missing; the catch just
     * prints the trace, so hour keeps its parsed value and the other fields stay at their
     * defaults. A one-shot alarm (repeat 0) whose expire, in seconds, is already past is forced
     * disabled.
     */
    constructor(json: JSONObject) {
        try {
            hour = json.optInt("hour")
            minute = json.getInt("minute")
            // Masking with 0xFF keeps the low eight bits, so 257 becomes 1.
            repeat = (json.optInt("repeat") and 0xFF).toByte()
            enable = json.optInt("enable") == 1
            expire = json.optLong("expire", 0)
            if (repeat.toInt() == 0) {
                val current = System.currentTimeMillis() / 1000
                if (current > expire) {
                    enable = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor() {}
    override fun toString(): String {
        return java.lang.String.format(
            "{\"hour\":%d,\"minute\":%d,\"repeat\":%d,\"enable\":%d,\"expire\":%d}",
            hour, minute, repeat, if (enable) 1 else 0, expire
        )
    }
}
