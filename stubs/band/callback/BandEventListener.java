// Stand-in for the band vendor SDK's event listener: every event the simulated band reports.
package band.callback;

import android.bluetooth.BluetoothDevice;

public interface BandEventListener {
  void onBatteryChanged(int level, int state);

  void onConnectionChanged(int newState);

  void onHeartRateSyncEnd();

  void onMedicineSet(boolean success);

  void onOtaEnd();

  void onOtaProgress();

  void onOtaStart();

  void onServicesDiscovered2(int status, boolean supportWerun, int deviceType);

  void onCurrentSync(String address, int state, int steps, long start, int interval);

  void onSyncEnd();

  void onHistorySync(String address, int state, int steps, long start);

  void onVastAlarmNameSet(boolean success);

  void onVastAlarmTimeSet(boolean success);

  void onDeviceScanned(BluetoothDevice device);

  void onScanFinished();

  void onHeartRate(int bpm);

  void onFirmwareVersion(String version);

  void onRssi(int rssi);
}
