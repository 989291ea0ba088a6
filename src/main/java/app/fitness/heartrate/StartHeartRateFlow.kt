/*
 * Listens to heart-rate dongle states for the stored band endpoint, saves each received record
 * through the repository and logs connection problems. The invoke call looks up the endpoint and
 * starts the sensor flow with its address. It then suspends until that flow completes or the scope
 * is cancelled. States that arrive while the scope is inactive, or while the service's device mode
 * is not 5, are ignored.
 */
package app.fitness.heartrate

import android.util.Log
import app.fitness.ble.DongleState
import app.fitness.ble.startHeartRateFlow
import app.fitness.model.FitnessHR
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class StartHeartRateFlow(
    private val service: FitnessService,
    private val scope: CoroutineScope
) {

    suspend operator fun invoke() {
        try {
            if (scope.isActive) {
                // A missing endpoint or a null address ends the call quietly, and no flow is
                // started.
                val endpoint = service.repository.endpointDao.findBandInfo(5) ?: return
                val peripheralAddress = endpoint.address ?: return
                service.sensorType.startHeartRateFlow(peripheralAddress).collect { state ->
                    if (!scope.isActive || service.deviceMode != 5)
                        // This only skips the current emission and collection goes on, so handling
                        // resumes if the mode returns to 5.
                        return@collect
                    when (state) {
                        DongleState.ConnectionFailed -> {
                            Log.d(TAG, "Breathing Dongle ConnectionFailed ")
                        }

                        DongleState.Disconnected -> {
                            Log.d(TAG, "Breathing Dongle Disconnected ")
                        }

                        is DongleState.Error -> {
                            Log.d(TAG, "Breathing Dongle error ${state.code}")
                        }

                        is DongleState.DataReceived -> {
                            withContext(Dispatchers.IO) {
                                if (state.recordId > 0) {//保存心率记录
                                    // Records with an id of zero or below are dropped, and the
                                    // saved row uses 0L for its first and last values.
                                    service.repository.insertHeartRate(
                                        FitnessHR(0L, 5, state.recordId, state.deviceType, 0L)
                                    )
                                }
                            }
                        }

                        is DongleState.Stopped -> {
                            withContext(Dispatchers.IO) {
                                // Releasing the dongle does not stop this collection, which ends
                                // only when the flow completes.
                                service.repository.releaseDongle()
                            }
                        }

                        DongleState.PreExecuting -> {
                            Log.d(TAG, "preExecute breathing Dongle")
                        }
                    }
                }
            }
        } catch (ce: CancellationException) {
            // ignore
        } catch (e: Exception) {
            // Other failures, whether from the lookup, the flow or the inserts, are logged and not
            // rethrown, so invoke returns normally.
            Log.e(TAG, "error in startHeartRateFlow", e)
        }
    }

    private companion object {
        const val TAG = "FitnessService"
    }
}
