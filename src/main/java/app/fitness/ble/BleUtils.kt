package app.fitness.ble

import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.core.content.ContextCompat
import kotlinx.coroutines.sync.Mutex

/** Held while a band flow sets its listener and sends its request, so two requests don't interleave. */
// A coroutine mutex: the flows hold it across a delay, after which they may resume on another
// thread, which a thread-owned lock would refuse to unlock.
val bluetoothLock = Mutex()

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
