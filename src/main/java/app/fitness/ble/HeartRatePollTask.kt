/*
 * Runs each period on the timer thread. It ends itself once the producer scope is inactive. While
 * the device reports state 2, it turns measurement on and sends Waiting. Otherwise it sends Idle
 * for states 3 or 0, and the stored status for any other state. For example, state 1 gives
 * StatusValue(status.element).
 */
package app.fitness.ble

import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.isActive
import java.util.TimerTask

internal class HeartRatePollTask(
    private val channel: ProducerScope<ConnectionState>,
    private val session: BandSdkService,
    private val subscribed: Ref.BooleanRef,
    private val status: Ref.ObjectRef<ProgressStatus>
) : TimerTask() {
    // connection state 2 means connected; 3 and 0 are reported as idle
    override fun run() {
        if (!channel.isActive) {
            // cancel stops only this task; the Timer itself is cancelled in awaitClose.
            cancel()
            channel.channel.close()
        } else if (session.sdk.deviceController.getConnectionState2() == 2) {
            session.sdk.featureController.setHeartRateTest2(true)
            subscribed.element = true
            channel.trySend(ConnectionState.Waiting.INSTANCE).onFailure {
                Log.d("FitnessService", "startHeartRateFlow loop StartedReading Failed")
            }
        } else {
            // The connection state is read again here, up to twice, so the value can differ from
            // the read used in the branch above.
            channel.trySend(
                if (session.sdk.deviceController.getConnectionState2() == 3
                    || session.sdk.deviceController.getConnectionState2() == 0
                )
                    ConnectionState.Idle.INSTANCE
                else ConnectionState.StatusValue(status.element)
            )
        }
    }
}
