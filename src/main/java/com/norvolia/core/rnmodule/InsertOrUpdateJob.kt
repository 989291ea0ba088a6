/*
 * Validates a token id and expiry from JavaScript, parses the expiry as a UTC timestamp, and works
 * through the module's repository. It first emits the expiry in epoch milliseconds as a one-time
 * event, then inserts or updates the user. The callback receives true after the repository call
 * returns. It receives false for a missing id or expiry, an unparsable expiry, or any exception.
 */
package com.norvolia.core.rnmodule

import android.util.Log

import com.facebook.react.bridge.Callback
import com.norvolia.core.ui.OneTimeEvent

import kotlinx.coroutines.CoroutineScope

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class InsertOrUpdateJob(
    val tokenId: String?,
    val type: Double,
    val tokenExpires: String?,
    val displayName: String?,
    private val callback: Callback,
    private val module: LoginModule
) {

    suspend fun run(scope: CoroutineScope) {
        // A missing id or expiry ends the job before any parsing or logging.
        val tokenId = tokenId ?: return callback(false)
        val tokenExpires = tokenExpires ?: return callback(false)
        try {
            // The trailing 'Z' is matched literally and the time is read as UTC. A mismatching
            // string throws and is caught below.
            val expires = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(tokenExpires)
                ?.time ?: return callback(false)
            Log.d(
                module.name,
                "tokenId ${tokenId}, tokenExpires ${tokenExpires}, type $type"
            )
            module.apply {
                homeRepository.apply {
                    // The event is emitted before the user write, so it still goes out when
                    // insertOrUpdateUser throws.
                    events.emit((OneTimeEvent(expires)))
                    insertOrUpdateUser(
                        tokenId = tokenId,
                        displayName = displayName,
                        type = type.toInt(),
                        storage = module.storage,
                        sdkManager = sdkManager
                    )
                }
            }
            callback(true)
        } catch (e: Exception) {
            Log.e(module.name, "error in insertOrUpdateUser ", e)
            callback(false)
        }
    }

}
