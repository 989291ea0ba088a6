// Stand-in for FastBle's BleManager (FastBle and the dongle can't be had). It simulates one
// heart-rate dongle: a scan finds it, connecting succeeds unless a caller said it fails, and the
// heart-rate notifications carry values that a caller feeds through feed(...), the one entry point
// for tests and tries. Values go out in the standard heart-rate measurement form (flags, bpm).
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BleManager {
  /** The simulated dongle's address. */
  public static final String DONGLE_ADDRESS = "D0:0D:1E:00:00:05";

  private static final BleManager INSTANCE = new BleManager();

  private Application application;
  private BleScanState scanState = BleScanState.STATE_IDLE;
  private boolean connectFails;
  private final Map<String, BleGattCallback> connected = new HashMap<>();
  private BleNotifyCallback notifyCallback;

  public static BleManager getInstance() {
    return INSTANCE;
  }

  /**
   * What the simulated dongle does next: "heartRate" (bpm) sends one notification, "connectFails"
   * (1 or 0) makes the next connections fail or succeed.
   */
  public static synchronized void feed(String reading, int value) {
    if (reading.equals("heartRate")) {
      if (INSTANCE.notifyCallback != null) INSTANCE.notifyCallback.onCharacteristicChanged(new byte[] {0, (byte) value});
    } else if (reading.equals("connectFails")) {
      INSTANCE.connectFails = value == 1;
    } else {
      throw new IllegalArgumentException("unknown reading " + reading);
    }
  }

  public void init(Application app) {
    application = app;
  }

  public BluetoothAdapter getBluetoothAdapter() {
    return BluetoothAdapter.getDefaultAdapter();
  }

  public BluetoothManager getBluetoothManager() {
    return (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
  }

  public void scan(BleScanCallback callback) {
    scanState = BleScanState.STATE_SCANNING;
    callback.onScanStarted(true);
    BleDevice dongle = new BleDevice(getBluetoothAdapter().getRemoteDevice(DONGLE_ADDRESS), -55, null, System.nanoTime());
    callback.onScanning(dongle);
    scanState = BleScanState.STATE_IDLE;
    callback.onScanFinished(Collections.singletonList(dongle));
  }

  public BleScanState getScanSate() {
    return scanState;
  }

  public void cancelScan() {
    scanState = BleScanState.STATE_IDLE;
  }

  public synchronized void connect(BleDevice device, BleGattCallback callback) {
    callback.onStartConnect();
    if (connectFails || !DONGLE_ADDRESS.equals(device.getMac())) {
      callback.onConnectFail(device, new BleException("connection failed"));
      return;
    }
    connected.put(device.getMac(), callback);
    callback.onConnectSuccess(device, null, 0);
  }

  public synchronized void disconnect(BleDevice device) {
    BleGattCallback callback = connected.remove(device.getMac());
    notifyCallback = null;
    if (callback != null) callback.onDisConnected(true, device, null, 0);
  }

  public synchronized boolean isConnected(BleDevice device) {
    return device != null && connected.containsKey(device.getMac());
  }

  public synchronized void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
    if (!isConnected(device)) {
      callback.onNotifyFailure(new BleException("not connected"));
      return;
    }
    notifyCallback = callback;
    callback.onNotifySuccess();
  }
}
