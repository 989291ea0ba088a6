package app.fitness.ble

import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.core.content.ContextCompat
import java.util.concurrent.locks.ReentrantLock

/** Held while a band flow sets its listener and sends its request, so two requests don't interleave. */
val bluetoothLock = ReentrantLock()

/**
 * Returns false when the device has no Bluetooth adapter, as well as when Bluetooth is off.
 */
fun isBluetoothEnabled(): Boolean {
    val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
    return defaultAdapter != null && defaultAdapter.isEnabled
}

fun hasLocationPermission(context: Context): Boolean {
    // Compares against 0, the platform's granted result. Only fine location is checked.
    return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0
}

val isBluetoothEnabled: Boolean
    @JvmName("bluetoothEnabled") get() = isBluetoothEnabled()

@JvmName("locationPermitted")
fun Context.hasLocationPermission(): Boolean = hasLocationPermission(this)
