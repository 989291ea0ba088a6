/*
 * Converts each list a flow delivers into a React Native array and hands it to a bridge callback,
 * skipping null entries.
 */
package com.norvolia.core.rnmodule

import app.http.config.ReactBridgeUtils
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableNativeArray
import com.norvolia.core.db.local.entity.json.Players
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class PlayersCallback : FlowCollector<List<Players?>> {
    private val callback: Callback
    constructor(callback1: Callback) {
        callback = callback1
    }

    override suspend fun emit(value: List<Players?>) {
        val array = WritableNativeArray()
        for (players in value) {
            if (players == null)
                continue
            // Each entry goes from object to Gson JSON string to JSONObject to WritableMap, so
            // only fields that Gson serializes reach JavaScript.
            array.pushMap(ReactBridgeUtils.toWritableMap(JSONObject(Gson().toJson(players))))
        }
        callback(array)
    }
}
