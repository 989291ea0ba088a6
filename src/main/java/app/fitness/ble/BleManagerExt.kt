/*
 * Exposes a heart-rate flow on FastBleManager by running HeartRateFlowCoroutine inside
 * callbackFlow, and declares the shared bleLock.
 */
package app.fitness.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.concurrent.locks.ReentrantLock

val bleLock = ReentrantLock()

fun FastBleManager.startHeartRateFlow(macAddress: String, timeout: Long? = 60_000): Flow<DongleState> = callbackFlow {
    HeartRateFlowCoroutine(this@startHeartRateFlow, macAddress, timeout).invokeSuspend(this)
}
