/*
 * Controls the band connection by reading and changing fields of the shared BandBleManager. It
 * reads connectionState and gatt, and drives reconnects through reconnectAddress, autoReconnect
 * and the manager's two handler and runnable pairs. startReconnect and stopReconnect both cancel
 * the pending reconnect and retry runnables. So whichever of them runs last decides whether a
 * reconnect stays queued.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import band.ble.BandBleManager;
import band.util.BleUtils;

/**
 * Connection state, reconnect and disconnect operations on the band.
 */
public class DeviceController {

    public BandBleManager bleManager;

    public DeviceController(BandBleManager bleManager){
        this.bleManager = bleManager;
    }

    public int getConnectionState2(){
        if (BleUtils.debug) {
            Log.i("", new StringBuilder("getConnectionState() - state = ").append(bleManager.connectionState).toString());
        }
        // Returns the value exactly as stored on the manager; the debug flag only controls
        // logging.
        return bleManager.connectionState;
    }

    public BluetoothDevice getBondedDevice(){
        return bleManager.getConnectedDevice2();
    }

    public boolean setAutoConnect(boolean enable){
       return bleManager.setBatteryNotification2(enable);
    }

    public void startReconnect(String str){
        if (BleUtils.debug) {
            Log.i("", "startReConnect() - address = " + str);
        }
        // a MAC address has 12 hex digits without the separators
        if (str.replace(":", "").length() != 12) {
            if (BleUtils.debug) {
                Log.i("", "startReConnect() - parameters error.");
            }
        } else {
            bleManager.reconnectAddress = str;
            // Both pending runnables are removed before posting. So repeated calls leave a single
            // reconnect queued, 3000 ms after the latest call.
            bleManager.reconnectHandler.removeCallbacks(bleManager.reconnectRunnable);
            bleManager.retryHandler.removeCallbacks(bleManager.retryRunnable);
            bleManager.reconnectHandler.postDelayed(bleManager.reconnectRunnable, 3000L);
        }
    }

    /** Scans for bands; each one found reaches BandSdkService.scanCallback. */
    public void scan(){
        bleManager.scan();
    }

    public void stopReconnect(){
        if (BleUtils.debug) {
            Log.i("", "stopReConnect()");
        }
        // Clearing autoReconnect and removing both runnables stops a reconnect queued by
        // startReconnect, if it has not run yet.
        bleManager.stopScan();
        bleManager.autoReconnect = false;
        bleManager.reconnectHandler.removeCallbacks(bleManager.reconnectRunnable);
        bleManager.retryHandler.removeCallbacks(bleManager.retryRunnable);
    }

    public void disconnect2(){
        // With no gatt nothing happens. This method does not clear bleManager.gatt.
        if (bleManager.gatt != null) {
            if (BleUtils.debug) {
                Log.i("", "disconnect()");
            }
            bleManager.gatt.disconnect();
        }
    }
}
