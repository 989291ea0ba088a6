package app.fitness.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

public final class BleUtilsKt {

  public static final ReentrantLock bluetoothLock = new ReentrantLock();

  /**
   * Returns false when the device has no Bluetooth adapter, as well as when Bluetooth is off.
   */
  public static final boolean isBluetoothEnabled() {
    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
    return defaultAdapter != null && defaultAdapter.isEnabled();
  }

  public static final boolean hasLocationPermission(Context context) {
    // Compares against 0, the platform's granted result. Only fine location is checked.
    return n.i.c.a.a(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
  }
}
