package app.fitness.ble

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay

internal suspend fun ProducerScope<SyncData>.requestSync(session: BandSdkService) {
    bluetoothLock.lock()
    try {
        HeartRateReadCallback(
            bandSdkService = session,
            flow = this@requestSync
        ).also { cb ->
            session.listener = cb
            session.sdk.connection.device.requestSync()
        }
        // Holds bluetoothLock for 5 seconds after requesting sync, then releases it before
        // awaitClose suspends until the flow is closed.
        delay(5000L)
    } finally {
        bluetoothLock.unlock()
    }
    awaitClose { channel.close() }
}
