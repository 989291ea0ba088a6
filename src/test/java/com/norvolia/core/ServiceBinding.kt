package com.norvolia.core

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

/**
 * Android's binding of the services that [bindAsAndroid] names: the first bind creates the service
 * and reaches its onBind with that bind's intent; each connection is told once; when the last
 * connection lets go, the service is destroyed, and the next bind creates it anew.
 */
@Implements(className = "android.app.ContextImpl")
class ServiceBinding : ShadowContextImpl() {
    private class Binding(val service: ServiceController<out Service>, val binder: IBinder?) {
        val connections = mutableSetOf<ServiceConnection>()
    }

    @Implementation
    override fun bindService(intent: Intent, connection: ServiceConnection, flags: Int): Boolean {
        val type = types.firstOrNull { it.name == intent.component?.className } ?: return super.bindService(intent, connection, flags)
        val binding = bindings.getOrPut(type) { Robolectric.buildService(type, intent).create().let { Binding(it, it.get().onBind(intent)) } }
        if (binding.connections.add(connection)) {
            Handler(Looper.getMainLooper()).post { connection.onServiceConnected(intent.component, binding.binder) }
        }
        return true
    }

    @Implementation
    override fun unbindService(connection: ServiceConnection) {
        val binding = bindings.values.firstOrNull { it.connections.remove(connection) } ?: return super.unbindService(connection)
        if (binding.connections.isEmpty()) {
            bindings.values.remove(binding)
            binding.service.destroy()
        }
    }

    companion object {
        private val types = mutableListOf<Class<out Service>>()
        private val bindings = mutableMapOf<Class<out Service>, Binding>()

        /** The services that binds reach as Android would (with ServiceBinding among the shadows). */
        fun bindAsAndroid(vararg services: Class<out Service>) {
            types.clear()
            types.addAll(services)
            bindings.clear()
        }
    }
}
