/*
 * Callbacks for a BLE link: packets, connect, progress, disconnect and errors.
 */
package app.fitness.ble;

import com.clj.fastble.data.BleDevice;

public interface ConnectionCallback {
  void onPacketReceived(BleDevice bleDeviceInfo);

  void onConnected();

  void onProgress(int i);

  void onDisconnect();

  void onError(String str);
}
