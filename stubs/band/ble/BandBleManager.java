// Stand-in for the band vendor SDK's BLE manager (the SDK and the band can't be had). It simulates
// one band: a scan finds it, connecting reports the link through BandEventListener as a real band
// would, commands answer success while it is connected and are kept in `received`, and battery,
// steps, heart rate, RSSI and the selfie shake reach the listener from readings that a caller
// feeds through feed(...), the one entry point for tests and tries.
package band.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.DeviceCallback;
import band.callback.BandEventListener;
import band.ota.ConfigRegistry;

public class BandBleManager {
  /** The simulated band's address. */
  public static final String BAND_ADDRESS = "C0:FF:EE:00:00:01";

  /** The manager that feed(...) reaches: the last one made. */
  public static BandBleManager current;

  public static String firmwareVersion = "";

  public BandEventListener listener;
  public BluetoothGatt gatt;
  public int connectionState = BluetoothProfile.STATE_DISCONNECTED;
  public int deviceType = 1;
  public ConfigRegistry dataSender;
  public int operation;
  public boolean supportsExtraFeature;
  public boolean autoReconnect;
  public String reconnectAddress;
  public final Handler reconnectHandler = new Handler(Looper.getMainLooper());
  public final Runnable reconnectRunnable = () -> connect(reconnectAddress);
  public final Handler retryHandler = new Handler(Looper.getMainLooper());
  public final Runnable retryRunnable = () -> connect(reconnectAddress);
  public DeviceCallback habitPlusCallback;

  /** Every command that reached the band, as "name value...". */
  public final List<String> received = new CopyOnWriteArrayList<>();

  private final Context context;
  private int battery = 100;
  private int batteryState = 2;
  private int steps;
  private int stepsState = 1;
  private int farMinutes;
  private int rssi = -60;

  public BandBleManager(Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    current = this;
  }

  /**
   * What the simulated band reports next: "battery" (level, state 0 charging / 1 charged / 2 not
   * charging), "steps" (today's total[, state, minutes far]), "history" (state, steps, minutes ago),
   * "heartRate" (bpm), "rssi" (dBm), "shake" (the selfie gesture) or "drop" (the link is lost).
   */
  public static void feed(String reading, int... values) {
    BandBleManager band = current;
    boolean connected = band.connectionState == BluetoothProfile.STATE_CONNECTED;
    switch (reading) {
      case "battery":
        band.battery = values[0];
        band.batteryState = values.length > 1 ? values[1] : 2;
        if (connected) band.listener.onBatteryChanged(band.battery, band.batteryState);
        break;
      case "steps":
        band.steps = values[0];
        if (values.length > 1) band.stepsState = values[1];
        if (values.length > 2) band.farMinutes = values[2];
        if (connected) band.reportSync();
        break;
      case "history":
        if (connected) {
          band.listener.onHistorySync(BAND_ADDRESS, values[0], values[1], System.currentTimeMillis() - values[2] * 60_000L);
          band.listener.onSyncEnd();
        }
        break;
      case "heartRate":
        if (connected) band.listener.onHeartRate(values[0]);
        break;
      case "rssi":
        band.rssi = values[0];
        break;
      case "shake":
        if (connected) {
          band.context.sendBroadcast(new Intent("com.mcube.sdk.demo.selfie").setPackage(band.context.getPackageName()));
        }
        break;
      case "drop":
        // The link is lost: the band's GATT reports it disconnected (status 8, the link timed out).
        if (band.gatt != null) band.gattCallback.onConnectionStateChange(band.gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        break;
      default:
        throw new IllegalArgumentException("unknown reading " + reading);
    }
  }

  private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    @Override
    public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
      connectionState = newState;
      if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        gatt = null;
      }
      listener.onConnectionChanged(newState);
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        autoReconnect = true;
        listener.onServicesDiscovered2(0, true, deviceType);
      }
    }
  };

  private void connect(String address) {
    if (address == null || connectionState == BluetoothProfile.STATE_CONNECTED) return;
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    firmwareVersion = "1.61.0.2";
    connectionState = BluetoothProfile.STATE_CONNECTING;
    gatt = device.connectGatt(context, false, gattCallback);
    gatt.connect();
  }

  private boolean command(String name, Object... values) {
    if (connectionState != BluetoothProfile.STATE_CONNECTED) return false;
    received.add(name + " " + Arrays.deepToString(values));
    return true;
  }

  private void reportSync() {
    listener.onCurrentSync(BAND_ADDRESS, stepsState, steps, System.currentTimeMillis(), farMinutes);
    listener.onSyncEnd();
  }

  public BluetoothDevice getConnectedDevice2() {
    return gatt == null ? null : gatt.getDevice();
  }

  public void scan() {
    listener.onDeviceScanned(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND_ADDRESS));
    listener.onScanFinished();
  }

  public void stopScan() {}

  public void stopScan2() {
    stopScan();
  }

  /** Turns battery notifications on: the band then reports its battery. */
  public boolean setBatteryNotification2(boolean enable) {
    boolean done = command("batteryNotification", enable);
    if (done && enable) listener.onBatteryChanged(battery, batteryState);
    return done;
  }

  public boolean setVibrate2(boolean enable) {
    return command("vibrate", enable);
  }

  public boolean writeCommand(BluetoothGatt target, UUID service, UUID characteristic, byte[] payload) {
    return target != null && command("write", payload);
  }

  public boolean isExtendedProtocol() {
    return true;
  }

  public boolean supportsTextNotify(String firmware) {
    return !firmware.isEmpty();
  }

  public boolean sendTextNotify(int type, String text) {
    return command("notify", type, text);
  }

  /** The firmware version is reported back through the listener. */
  public boolean readFirmwareVersion2() {
    if (!command("readFirmwareVersion")) return false;
    listener.onFirmwareVersion(firmwareVersion);
    return true;
  }

  public boolean readRssi() {
    if (!command("readRssi")) return false;
    listener.onRssi(rssi);
    return true;
  }

  public boolean setTime2() {
    return command("time", System.currentTimeMillis());
  }

  /** Asks the band for its steps: they come back as a current sync. */
  public boolean requestSync() {
    if (!command("sync")) return false;
    reportSync();
    return true;
  }

  public boolean setDisplay2(int... flags) {
    return command("display", flags);
  }

  public boolean setLostProtect2(boolean enable) {
    return command("lostProtect", enable);
  }

  public boolean setSedentary2(boolean enable, int minutes) {
    return command("sedentary", enable, minutes);
  }

  public boolean setAlarm2(Object... alarms) {
    return command("alarm", alarms);
  }
}
