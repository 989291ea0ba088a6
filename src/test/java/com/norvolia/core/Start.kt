package com.norvolia.core

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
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
import app.fitness.heartrate.FitnessService
import app.fitness.heartrate.ServiceUtils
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
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The program's start: the backend and hub replacements on 127.0.0.1, then MainApplication and
 * MainActivity under Robolectric; then it plays the JS side. Each line of the input file (property
 * "input") is a call: module, method and the arguments as a JSON array (Callback and Promise
 * arguments are left out; the driver gives them). It prints each call's callbacks, promise results
 * and the events sent to JS, in order, to the file of property "output" (else standard output).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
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
        // What work-runtime's startup provider does on a device.
        WorkManager.initialize(app, Configuration.Builder().build())
        // The phone's Bluetooth is on, and the fitness services bind as Android would bind them.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        for (service in listOf(Robolectric.buildService(HRService::class.java).create().get(),
                Robolectric.buildService(SCDService::class.java).create().get())) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent(app, service.javaClass), ComponentName(app, service.javaClass), service.onBind(
                Intent().putExtra(FitnessService.EXTRA_MODE, if (service is HRService) ServiceUtils.defaultMode else 0)))
        }
        val manager = app.reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        manager.currentReactContext.setEventSink { name, data -> print("  event $name ${shown(data)}") }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        val input = System.getProperty("input")?.let { File(it).readLines() } ?: System.`in`.bufferedReader().readLines()
        for (line in input.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            print("> $line")
            try {
                call(manager.getNativeModule(line.substringBefore(' ')) ?: error("unknown module"), line)
            } catch (e: Exception) {
                print("  error ${(e.cause ?: e).let { it.message ?: it.javaClass.simpleName }}")
            }
            settle()
        }
        out.flush()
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

    /** Lets the app's asynchronous work answer: runs the main looper until nothing is printed for a second. */
    private fun settle() {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() - lastOutput < 1_000 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
