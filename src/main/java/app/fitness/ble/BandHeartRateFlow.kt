/*
 * Builds a cold Flow of connection and heart-rate states from the band SDK. An SDK callback and a
 * fixed-rate timer task write to the same producer channel. They also share a subscribed flag and
 * a status holder. When the collector cancels, awaitClose stops the timer, switches heart-rate
 * measurement off and closes the channel.
 */
package app.fitness.ble

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import java.util.Timer

internal suspend fun ProducerScope<ConnectionState>.startHeartRateFlow(
    session: BandSdkService,
    delay: Long?
) {
    // These are mutable holders, so the callback and the timer thread read and write the same
    // values.
    val isSubscribed = Ref.BooleanRef()
    val status = Ref.ObjectRef<ProgressStatus>()
    status.element = ProgressStatus.Completed
    // The callback is set before the timer starts, so the first poll, which runs at once, already
    // has a callback to report into.
    session.callback = HeartRateCallback(
        bandSdkService = session,
        isSubscribed = isSubscribed,
        status = status,
        channel = this@startHeartRateFlow
    )
    val timer =
        Timer("FitnessService", false).also {
            // The initial delay is 0 and the period is delay, or 60 000 ms when delay is null.
            it.scheduleAtFixedRate(
                HeartRatePollTask(
                    channel = this@startHeartRateFlow,
                    session = session,
                    subscribed = isSubscribed,
                    status = status
                ), 0L, delay ?: 60_000L
            )
        }
    awaitClose {
        timer.cancel()
        session.sdk.featureController.setHeartRateTest2(false)
        channel.close()
    }
}

fun BandSdkService.heartRateFlow(delay: Long?): Flow<ConnectionState> = callbackFlow { startHeartRateFlow(this@heartRateFlow, delay) }
