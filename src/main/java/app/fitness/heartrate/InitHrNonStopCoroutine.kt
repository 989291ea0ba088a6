/*
 * Collects states from the band SDK service's heart-rate flow and, while the service's
 * breathingMode equals 1, stores each positive reading through the fitness repository on the IO
 * dispatcher. Waiting and Idle states are only logged. Cancellation ends collection silently, and
 * any other exception ends it with an error log.
 */
package app.fitness.heartrate

import android.util.Log
import app.fitness.ble.ConnectionState
import app.fitness.ble.heartRateFlow
import app.fitness.model.FitnessHR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class InitHrNonStopCoroutine(
    private val service: FitnessService,
    private val startTime: Long
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        try {
            // Skips subscribing entirely if the given scope is already cancelled.
            if (!scope.isActive) return
            val bandSdkService = service.bandSdkService
            // collect suspends here until the flow completes or fails, so the method stays busy
            // for the whole session.
            bandSdkService.heartRateFlow(null).collect { state ->
                if (!scope.isActive) return@collect
                // States arriving while breathingMode is anything other than 1 are dropped and not
                // buffered.
                if (service.breathingMode == 1) {
                    when (state) {
                        is ConnectionState.HeartRateValue -> {
                            Log.d("FitnessService", "hr collected for breathing")
                            withContext(Dispatchers.IO) {
                                // Zero or negative values are not stored.
                                if (state.heartRate > 0) {
                                    // The timestamp comes from the clock at the moment of storing,
                                    // not from the reading itself.
                                    val hr = FitnessHR(
                                        0L,
                                        1,
                                        state.heartRate,
                                        System.currentTimeMillis(),
                                        0L
                                    )

                                    service.fitnessRepository.insertHeartRate(hr)
                                }
                            }
                        }

                        is ConnectionState.Waiting -> {
                            Log.d("FitnessService", "preExecute breathing band")
                        }

                        is ConnectionState.Idle -> {
                            Log.d("FitnessService", "Disconnected")
                        }

                        else -> {}
                    }


                }
            }
        } catch (e: CancellationException) {
            // Cancellation is ignored
        } catch (e: Exception) {
            // After this log, collection has stopped, and nothing here restarts it.
            Log.e("FitnessService", "error in startHeartRateFlow", e)
        }
    }
}
