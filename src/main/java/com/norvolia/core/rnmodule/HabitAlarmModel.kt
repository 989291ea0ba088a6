package com.norvolia.core.rnmodule

import org.json.JSONObject

class HabitAlarmModel {
    @JvmField
    var id: Long = 0
    @JvmField
    var minute: Int = 0
    @JvmField
    var enable = false
    @JvmField
    var address: String? = null

    public constructor() {
    }

    constructor(json: JSONObject) {
        // id is read first. If "minute" is missing, getInt throws and enable and address keep
        // their defaults.
        try {
            this.id = json.optLong("alarmId")
            this.minute = json.getInt("minute")
            this.enable = json.optInt("enable") == 1
            // optString gives an empty string, not null, when the key is absent.
            this.address = json.optString("address")

        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    override fun toString(): String {
        // enable is written back as 1 or 0 to match the parsed form. address is quoted as a JSON
        // string, or null.
        return String.format(
                "{\"alarmId\":%d,\"minute\":%d,\"enable\":%d,\"address\":%s}",
                this.id,
                this.minute,
                if (this.enable) 1 else 0,
                this.address?.let { JSONObject.quote(it) }

        )

    }
}
