/*
 * Relays heart-rate readings from the view model's heartRateFlow to React Native. collect suspends
 * while a HeartRateCollector receives each FitnessHR. A non-null reading with a positive heartRate
 * is wrapped with its lastUpdated time in a HeartRateResult, serialized by Gson and sent through
 * ReactBridgeUtils.sendHeartRateResult. Null or non-positive readings, or a missing React context,
 * are skipped without any log.
 */
package app.activity.observers

import androidx.fragment.app.FragmentActivity
import app.fitness.model.FitnessHR
import app.http.config.ReactBridgeUtils
import app.viewmodel.MainActivityVM
import com.norvolia.core.MainActivity
import com.norvolia.core.db.local.entity.json.HeartRateResult
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector

object HeartRateFlowCoroutine {
    suspend fun collect(viewModel: MainActivityVM, activity: FragmentActivity) {
        // Flow.collect suspends the caller until the flow completes or the coroutine is cancelled.
        viewModel.heartRateFlow.collect (HeartRateCollector(activity))
    }

    class HeartRateCollector(private val activity: FragmentActivity) : FlowCollector<FitnessHR?> {
        override suspend fun emit(value: FitnessHR?) {
            if (value != null && value.heartRate > 0) {
                val reactContext = (activity as MainActivity)
                    .instanceManager.currentReactContext
                if (reactContext != null) {
                    val details = HeartRateResult(value.heartRate, value.lastUpdated, true, null)
                    val jsonString: String = Gson().toJson(details)
                    ReactBridgeUtils.sendHeartRateResult(reactContext, jsonString)
                }
            }
        }
    }
}
