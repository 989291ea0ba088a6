/*
 * Asks the band to sync while holding the shared bluetoothLock for the request plus a fixed 5 s
 * wait. Sync events go to HeartRateReadCallback, which writes to this channel.
 */
package app.fitness.ble

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay

internal suspend fun ProducerScope<BandEvent>.requestSync(session: BandSdkService) {
    bluetoothLock.lock()
    try {
        HeartRateReadCallback(
            session,
            this@requestSync
        ).also { cb ->
            session.listener = cb
            // The listener is set before requestSync so events from the sync reach it.
            session.sdk.bbm.requestSync()
        }
        delay(5000L)
    } finally {
        // The lock is released even if the delay is cancelled.
        bluetoothLock.unlock()
    }
    awaitClose { channel.close() }
}

fun BandSdkService.requestSyncFlow(): Flow<BandEvent> = callbackFlow { requestSync(this@requestSyncFlow) }
