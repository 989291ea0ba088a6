package app.fitness.ble

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class SdkReconnectCoroutine(
    private val manager: BandSdkService,
    private val address: String
) {
    suspend fun invokeSuspend(producer: ProducerScope<BandEvent>) {

        bluetoothLock.lock()
        try {
            // Set before the request so the reconnect callbacks reach this producer.
            manager.listener = HeartRateReadCallback(manager, producer)
            manager.sdk.deviceController.startReconnect(address)

            // Keep the lock held for five seconds after the request
            delay(5_000L)
        } finally {
            bluetoothLock.unlock()
            // Cancelled before it waits for its close: the band's events no longer go to it either.
            if (!producer.isActive) ReconnectCloseAction(manager, producer)()
        }
        // Returns only after the collector cancels, then closes the channel.
        producer.awaitClose(ReconnectCloseAction(manager, producer))
    }

    private class ReconnectCloseAction(private val manager: BandSdkService, private val producer: ProducerScope<BandEvent>) : () -> Unit {
        override operator fun invoke() {
            // The band's events no longer go to this closed flow.
            if ((manager.listener as? HeartRateReadCallback)?.channel === producer) manager.listener = null
            producer.channel.close()
        }
    }
}

fun BandSdkService.connectFlow(mac: String): Flow<BandEvent> = callbackFlow { SdkReconnectCoroutine(this@connectFlow, mac).invokeSuspend(this) }
