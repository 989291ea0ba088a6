/*
 * Runs the given daily-totals task through the service's Bluetooth helper, either inline or on
 * Dispatchers.IO.
 */
package app.fitness.heartrate

import app.fitness.history.DailyTotalsTask
import com.norvolia.core.foreground.service.SCDService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ScdFitnessCollector(
    private val service: SCDService,
    private val scdConnection: DailyTotalsTask,
) {
    suspend operator fun invoke() {
        // When the helper is null, nothing runs and the call returns at once.
        service.bluetoothHelper?.runTask(scdConnection)
    }

    fun launchIn(scope: CoroutineScope) = scope.launch(Dispatchers.IO) { invoke() }
}
