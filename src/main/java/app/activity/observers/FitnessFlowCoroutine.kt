/*
 * Pushes today's fitness summary from the view model's scdFlow to the React Native side. collect
 * subscribes a FitnessTodayCollector, and for each FitnessSCD it receives the collector builds an
 * SCDDetails, turns it into JSON with Gson and hands it to ReactBridgeUtils.sendFitnessSummary.
 * Values with zero or negative steps, or arriving before a React context exists, are logged and
 * then dropped.
 */
package app.activity.observers

import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.fitness.model.FitnessSCD
import app.http.config.ReactBridgeUtils
import app.viewmodel.MainActivityVM
import com.norvolia.core.MainActivity
import com.norvolia.core.rnmodule.SCDDetails
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector

internal object FitnessFlowCoroutine {
    suspend fun collect(viewModel: MainActivityVM, activity: FragmentActivity) {
        viewModel.scdFlow.collect (FitnessTodayCollector(activity))
    }

    class FitnessTodayCollector(private val activity: FragmentActivity): FlowCollector<FitnessSCD> {
        override suspend fun emit(value: FitnessSCD) {
            Log.d("ActivityUtils", "FitnessSCD Todays " + value.steps)
            if (value.steps > 0) {
                // The cast only works if the activity is a MainActivity; any other
                // FragmentActivity throws ClassCastException here.
                val reactContext = (activity as MainActivity)
                    .instanceManager.currentReactContext
                if (reactContext != null) {
                    // Calories and distance are rounded to two decimals with rint, so 3.456
                    // becomes rint(345.6) = 346 and then 3.46.
                    val scdDetails = SCDDetails(
                        value.steps.toDouble(),
                        (Math.rint(value.calories * 100.0)) / 100.0,
                        (Math.rint(value.distance * 100.0)) / 100.0, "km", true, null)
                    val jsonString: String = Gson().toJson(scdDetails)
                    ReactBridgeUtils.sendFitnessSummary(reactContext, jsonString)
                }
            }
        }
    }

}
