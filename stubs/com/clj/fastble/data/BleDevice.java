// Stand-in for FastBle's BleDevice: a Bluetooth device as FastBle found it.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
  private final BluetoothDevice device;
  private final int rssi;

  public BleDevice(BluetoothDevice device) {
    this(device, 0, null, 0L);
  }

  public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
    this.device = device;
    this.rssi = rssi;
  }

  public BluetoothDevice getDevice() {
    return device;
  }

  public String getMac() {
    return device == null ? null : device.getAddress();
  }

  public String getName() {
    return device == null ? null : device.getName();
  }

  public int getRssi() {
    return rssi;
  }
}
