package app.http.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.norvolia.core.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Helpers shared by the repositories and the React Native bridge. */
object ReactBridgeUtils : KoinComponent {
    /** The one Ktor client of the app, configured by HttpClientConfig. */
    private val httpClient: HttpClient by lazy { HttpClient(Android, HttpClientConfig) }

    @JvmStatic
    fun getClient(): HttpClient = httpClient

    /** This device's Android id. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun deviceId(): String? = Settings.Secure.getString(get<Context>().contentResolver, Settings.Secure.ANDROID_ID)

    /** The phone's maker, model and Android version. */
    @JvmStatic
    fun phoneDeviceInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"

    /** Sends a JS event whose map holds the JSON under the key. */
    @JvmStatic
    fun emit(reactContext: ReactContext, event: String, key: String, json: String) {
        val params = Arguments.createMap()
        params.putString(key, json)
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(event, params)
    }

    /** A heart-rate reading, or the end of the heart-rate session, as HeartRateResult JSON. */
    @JvmStatic
    fun emitHeartRateEvent(reactContext: ReactContext, json: String) = emit(reactContext, "onHeartRateEvent", "heartRate", json)

    @JvmStatic
    fun sendHeartRateResult(reactContext: ReactContext, json: String) = emitHeartRateEvent(reactContext, json)

    /** The end of the steps session, as HeartRateResult JSON. */
    @JvmStatic
    fun emitStopEvent(reactContext: ReactContext, json: String) = emit(reactContext, "onStopEvent", "stop", json)

    /** Today's steps, calories and distance, as SCDDetails JSON. */
    @JvmStatic
    fun sendFitnessSummary(reactContext: ReactContext, json: String) = emit(reactContext, "onFitnessSummary", "fitness", json)

    /** A view-model event for JS: the value, as JSON, under "value". */
    @JvmStatic
    fun sendEvent(activity: MainActivity, event: String, value: Any?) {
        activity.instanceManager.currentReactContext?.let { emit(it, event, "value", Gson().toJson(value)) }
    }

    /** A workout in progress keeps the screen on. */
    @JvmStatic
    fun updateWorkoutState(activity: FragmentActivity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** The JSON object as a JS map: nested objects become maps, arrays of objects arrays. */
    @JvmStatic
    fun toWritableMap(json: JSONObject): WritableMap {
        val map = Arguments.createMap()
        for (key in json.keys()) {
            when (val value = json.get(key)) {
                JSONObject.NULL -> map.putNull(key)
                is JSONObject -> map.putMap(key, toWritableMap(value))
                is JSONArray -> map.putArray(key, WritableNativeArray().apply {
                    for (i in 0 until value.length()) value.optJSONObject(i)?.let { pushMap(toWritableMap(it)) }
                })
                is Boolean -> map.putBoolean(key, value)
                is Number -> map.putDouble(key, value.toDouble())
                else -> map.putString(key, value.toString())
            }
        }
        return map
    }
}
