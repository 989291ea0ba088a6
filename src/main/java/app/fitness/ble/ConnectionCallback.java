package app.fitness.ble;

import app.sdk.model.BleDeviceInfo;

/**
 * Receives packets, connection lifecycle events, progress and error text for one device link.
 */
public interface ConnectionCallback {
  void onPacketReceived(BleDeviceInfo bleDeviceInfo);

  void onConnected();

  void onProgress(int i);

  void onDisconnect();

  void onError(String str);
}
