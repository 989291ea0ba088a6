package com.norvolia.core.rnmodule

import android.content.Context
import android.util.Log

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

/**
 * Base for React Native modules that run work on the IO pool and tie that work to the host
 * lifecycle.
 */
abstract class AbstractRNModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext),
    LifecycleEventListener {

    val context: Context = reactContext.applicationContext

    val handler = CoroutineExceptionHandler { _, exception ->
        Log.d(TAG, "CoroutineExceptionHandler got $exception")
    }
    private val job = Job()
    /**
     * Coroutine failures are only logged by handler, and cancelling job's children in onHostDestroy
     * stops every coroutine launched here while the scope stays usable for the next host.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO + job + handler)

    init {
        // Registering here means every subclass gets the cancellation on host destroy.
        reactContext.addLifecycleEventListener(this)
    }

    override fun onHostResume() {
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        job.cancelChildren()
    }

    companion object {
        const val TAG = "AbstractRNModule"
    }
}
