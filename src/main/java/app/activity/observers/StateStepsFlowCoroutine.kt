/*
 * Forwards step-state records from the view model's stepsFlow to JavaScript as a device event.
 * collect subscribes a StateStepsCollector. For each non-null, non-empty list, only the first
 * element is serialized with Gson, parsed back into a JSONObject and converted by
 * ReactBridgeUtils.toWritableMap. The result is emitted as "deviceStateActivityEvent" through
 * RCTDeviceEventEmitter. Null or empty lists, or a missing React context, produce no event.
 */
package app.activity.observers

import androidx.fragment.app.FragmentActivity
import app.http.config.ReactBridgeUtils
import app.viewmodel.MainActivityVM
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.norvolia.core.MainActivity
import com.norvolia.core.db.local.entity.StateSteps
import com.google.gson.Gson
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal object StateStepsFlowCoroutine {
    @Suppress("UNCHECKED_CAST")
    suspend fun collect(viewModel: MainActivityVM, activity: FragmentActivity) {
        viewModel.stepsFlow.collect (StateStepsCollector(activity))
    }

    class StateStepsCollector(private val activity: FragmentActivity): FlowCollector<List<StateSteps?>?> {
        @Suppress("CAST_NEVER_SUCCEEDS")
        override suspend fun emit(value: List<StateSteps?>?) {
            if (!value.isNullOrEmpty()) {
                // The cast requires the activity to be a MainActivity, and it throws otherwise.
                val reactContext: ReactContext? = (activity as MainActivity)
                    .instanceManager.currentReactContext

                if (reactContext != null) {
                    // Only the first list entry is sent, and any later entries are ignored.
                    val json = Gson().toJson(value.first())
                    val params: WritableMap = Arguments.createMap()
                    params.putString("onStateActivityEvent", json)
                    // The safe call skips emitting if getJSModule returns null.
                    reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        ?.emit(
                            "deviceStateActivityEvent",
                            ReactBridgeUtils.toWritableMap(JSONObject(json))
                        )
                }
            }
        }
    }
}
