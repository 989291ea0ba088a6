/*
 * Translates SDK events during a heart-rate flow into ConnectionState values on the shared
 * channel. It also updates the status and subscribed holders that the poll task reads. A reading
 * switches measurement off and clears the flag, so the next poll tick turns it back on. A
 * connection state of 2 sends a Running status, and any other state sends Idle and marks the
 * status Unknown.
 */
package app.fitness.ble

import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure

internal class HeartRateCallback internal constructor(
    private val bandSdkService: BandSdkService,
    private val isSubscribed: Ref.BooleanRef,
    private val status: Ref.ObjectRef<ProgressStatus>,
    private val channel: ProducerScope<ConnectionState>
) : FitnessCallback {
    /**
     * The status values set here only reach the channel through the poll task, and only when the
     * connection state is neither 2, 3 nor 0.
     */
    override fun onStart() {
        status.element = ProgressStatus.Completed
    }

    override fun onStop() {
        status.element = ProgressStatus.Running
    }

    override fun onComplete() {
        status.element = ProgressStatus.Running
    }

    override fun onProgressChanged(heartRate: Int) {
        // Measurement is switched off after each value, which gives at most one reading per poll
        // period.
        bandSdkService.sdk.featureController.setHeartRateTest2(false)
        isSubscribed.element = false
        Log.d("FitnessService", "Heart rate is $heartRate")
        // trySend never suspends, so the SDK thread is not blocked, and a failed send is only
        // logged.
        if (!channel.channel.isClosedForSend) {
            channel.trySend(
                ConnectionState.HeartRateValue(
                    heartRate,
                    System.currentTimeMillis()
                )
            ).onFailure {
                Log.d("FitnessService", "startHeartRateFlow onHeartRateChanged $heartRate Failed")
            }
        }
    }

    // state 2 means connected
    override fun onStatusChanged(state: Int) {
        // A state other than 2 clears subscription and sends Idle, even if the flow was never
        // subscribed.
        if (2 != state) {
            bandSdkService.sdk.featureController.setHeartRateTest2(false)
            isSubscribed.element = false
            Log.d("FitnessService", "Disconnected")
            status.element = ProgressStatus.Unknown
            channel.trySend(
                ConnectionState.Idle.INSTANCE
            ).onFailure {
                Log.d("FitnessService", "startHeartRateFlow onConnectionStateChanged ${status.element} Failed")
            }
        }
        if (2 == state) {
            // Auto-connect is turned on each time a connected state arrives.
            bandSdkService.sdk.deviceController.setAutoConnect(true)
            Log.d("FitnessService", "Connected")
            status.element = ProgressStatus.Running
            channel.trySend(
                ConnectionState.StatusValue(ProgressStatus.Running)
            ).onFailure {
                Log.d("FitnessService", "startHeartRateFlow onConnectionStateChanged ${status.element} Failed")
            }
        }
    }
}
