package com.norvolia.core

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import backend.BackendServer
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.google.gson.GsonBuilder
import band.ble.BandBleManager
import com.clj.fastble.BleManager
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataType
import com.norvolia.core.foreground.service.HRService
import com.norvolia.core.foreground.service.SCDService
import hub.HubServer
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The program's start: the backend and hub replacements on 127.0.0.1, then MainApplication and
 * MainActivity under Robolectric; then it plays the JS side. Each line of the input file (property
 * "input") is a call: module, method and the arguments as a JSON array (Callback and Promise
 * arguments are left out; the driver gives them). A line may instead say what a simulated device
 * reports next: "Band <reading> <values...>", "Dongle <reading> <value>", "Fit <DataType constant>
 * <minutes ago> <value>", "Phone steps <count>", "Phone turn landscape|portrait", "Phone reopen",
 * "Phone offline" or "Phone online";
 * "Wait <seconds>" lets the app's timers run. It prints each call's callbacks, promise results, the
 * events sent to JS and the activities the app starts, in order, to the file of property "output"
 * (else standard output).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private lateinit var main: ActivityController<MainActivity>
    /** The app's own activity open in front of the main one, with the intent that asked for it. */
    private var opened: Pair<Intent, ActivityController<Activity>>? = null
    private val sensors by lazy { RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)!! }
    private val gson = GsonBuilder().serializeNulls().create()
    private val out = System.getProperty("output")?.let { PrintStream(File(it)) } ?: System.out
    @Volatile private var lastOutput = System.currentTimeMillis()

    private fun print(line: String) = synchronized(this) {
        out.println(line)
        out.flush()
        lastOutput = System.currentTimeMillis()
    }

    private fun shown(value: Any?): String = gson.toJson(plain(value))

    private fun plain(value: Any?): Any? = when (value) {
        is WritableMap -> value.toHashMap().mapValues { plain(it.value) }
        is WritableNativeArray -> value.toArrayList().map { plain(it) }
        is List<*> -> value.map { plain(it) }
        else -> value
    }

    @Test
    fun run() {
        System.setProperty("norvolia.backend", BackendServer().start())
        System.setProperty("norvolia.hub", HubServer().start())
        val app = RuntimeEnvironment.getApplication() as MainApplication
        online(true)
        // What work-runtime's startup provider does on a device, where the app runs in its default process.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
        // The phone's Bluetooth is on, it has a step counter and a front camera, and the fitness
        // services bind as Android would bind them.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        addFrontCamera(app)
        ServiceBinding.bindAsAndroid(HRService::class.java, SCDService::class.java)
        val manager = app.reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        manager.currentReactContext.setEventSink { name, data -> print("  event $name ${shown(data)}") }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        val input = System.getProperty("input")?.let { File(it).readLines() } ?: System.`in`.bufferedReader().readLines()
        for (line in input.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            print("> $line")
            try {
                if (!report(line.split(Regex("\\s+")))) {
                    call(manager.getNativeModule(line.substringBefore(' ')) ?: error("unknown module"), line)
                }
            } catch (e: Exception) {
                print("  error ${(e.cause ?: e).let { it.message ?: it.javaClass.simpleName }}")
            }
            settle()
        }
        out.flush()
    }

    /** A line of what a simulated device reports next, handed to its stand-in, or a wait; false when the line is a call. */
    private fun report(words: List<String>): Boolean {
        val reading = words.getOrElse(1) { "" }
        val values = words.drop(2)
        when (words[0]) {
            "Band" -> BandBleManager.feed(reading, *values.map { it.toInt() }.toIntArray())
            "Dongle" -> BleManager.feed(reading, values[0].toInt())
            "Fit" -> HistoryClient.record(
                runCatching { DataType::class.java.getField(reading).get(null) as DataType }.getOrElse { error("unknown reading $reading") },
                System.currentTimeMillis() - values[0].toLong() * 60_000, values[1].toFloat())
            "Phone" -> when (reading) {
                "steps" -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)!!).setValues(floatArrayOf(values[0].toFloat()))
                    .setTimestamp(System.nanoTime()).build())
                // The user turns the phone: the main activity gets the new configuration, as Android gives it.
                "turn" -> {
                    RuntimeEnvironment.setQualifiers(if (values[0] == "landscape") "+land" else "+port")
                    main.configurationChange(RuntimeEnvironment.getApplication().resources.configuration)
                }
                // The user leaves the app with back, then opens it again: a new main activity.
                "reopen" -> {
                    main.pause().stop().destroy()
                    main = Robolectric.buildActivity(MainActivity::class.java).setup()
                }
                "offline", "online" -> online(reading == "online")
                else -> error("unknown reading $reading")
            }
            "Wait" -> settle(reading.toLong())
            else -> return false
        }
        return true
    }

    /**
     * What Android does with the activities the app starts: one of its own started for a result opens
     * (the main activity goes to the background) and, once it finishes, its result goes back to the
     * main activity, which comes to the front again. The user allows the permissions the app asks for.
     * Others are only printed.
     */
    private fun activities() {
        val mainActivity = main.get()
        opened?.let { (request, controller) ->
            val activity = controller.get()
            if (!activity.isFinishing) return@let
            print("  result ${activity.javaClass.simpleName} ${shadowOf(activity).resultCode} ${shown(shadowOf(activity).resultIntent?.extras?.let { extras -> extras.keySet().associateWith { extras.get(it) } })}")
            controller.pause()
            opened = null
            shadowOf(mainActivity).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            main.restart().resume()
            controller.stop().destroy()
        }
        while (true) {
            val started = shadowOf(mainActivity).nextStartedActivityForResult ?: break
            val intent = started.intent
            print("  activity ${intent.component?.className ?: intent.action} ${intent.dataString ?: ""}".trimEnd())
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                // The user allows what the app asks for.
                val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
                shadowOf(mainActivity.application).grantPermissions(*names)
                // Android hands the answer to the activity's permission-result dispatch, which ends the pending request.
                shadowOf(mainActivity).internalCallDispatchActivityResult("@android:requestPermissions:", started.requestCode, Activity.RESULT_OK,
                    Intent(PackageManager.ACTION_REQUEST_PERMISSIONS).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
                print("  granted ${shown(names.toList())}")
            }
            if (opened != null || intent.component?.packageName != mainActivity.packageName || started.requestCode < 0) continue
            main.pause().stop()
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            opened = intent to Robolectric.buildActivity(type, intent).setup().also { it.get().createSurfaces() }
        }
    }

    private fun call(module: Any, line: String) {
        val parts = line.split(Regex("\\s+"), 3)
        val methodName = parts.getOrNull(1) ?: error("no method")
        val values = JSONArray(parts.getOrNull(2) ?: "[]")
        val method = module.javaClass.methods.firstOrNull { m ->
            m.name == methodName && m.isAnnotationPresent(ReactMethod::class.java) &&
                m.parameterTypes.count { it != Callback::class.java && it != Promise::class.java } == values.length()
        } ?: error("unknown method")
        var next = 0
        val args = method.parameterTypes.map { type ->
            when (type) {
                Callback::class.java -> Callback { print("  callback ${shown(it.toList())}") }
                Promise::class.java -> object : Promise {
                    override fun resolve(value: Any?) = print("  resolve ${shown(value)}")
                    override fun reject(code: String?, message: String?) = print("  reject $code $message")
                    override fun reject(code: String?, throwable: Throwable?) = print("  reject $code ${throwable?.message}")
                }
                else -> values.opt(next++).let { value ->
                    when {
                        value == null || value == org.json.JSONObject.NULL -> null
                        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as Number).toDouble()
                        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as Number).toInt()
                        else -> value
                    }
                }
            }
        }
        method.invoke(module, *args.toTypedArray())
    }

    /**
     * Lets the app's asynchronous work answer: runs the main looper, and the activities the app
     * opens, for the seconds asked, then until nothing is printed for a second.
     */
    private fun settle(seconds: Long = 0) {
        val start = System.currentTimeMillis()
        val end = start + 15_000 + seconds * 1_000
        while ((System.currentTimeMillis() - lastOutput < 1_000 || System.currentTimeMillis() - start < seconds * 1_000) &&
            System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activities()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activities()
    }
}

/**
 * The phone on Wi-Fi with a working internet connection, or with none: the app and WorkManager
 * learn of it through the network and the callbacks they registered, as on a phone.
 */
fun online(connected: Boolean) {
    val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
    val wifi = ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    connectivity.setNetworkCapabilities(wifi, capabilities)
    connectivity.setActiveNetworkInfo(if (!connected) null else ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    for (callback in connectivity.networkCallbacks) {
        if (connected) {
            callback.onAvailable(wifi)
            callback.onCapabilitiesChanged(wifi, capabilities)
        } else {
            callback.onLost(wifi)
        }
    }
}
