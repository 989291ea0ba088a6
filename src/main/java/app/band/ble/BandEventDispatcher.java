/*
 * Receives band events from BandBleManager, which takes this object as its listener in the
 * constructor, and passes each one on to the app. Most handlers cast bridge to BandSdkService,
 * send a broadcast Intent through that service's context, and then call the service's
 * FitnessCallback and FitnessListener when they are non-null. Some handlers also change service
 * state (device address, steps, calories, distance) or act on the device: they reconnect after a
 * disconnect, set the time after heart-rate sync and start OTA. OTA needs a set order, because
 * onServicesDiscovered2 builds the transfer in ota before onOtaStart or onOtaProgress can use it.
 */
package app.band.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.math.RoundingMode;

import band.ble.BandBleManager;
import band.ble.BandUuids;

import band.callback.BandEventListener;
import band.ota.ConfigRegistry;
import band.ota.MxdCodeTransfer;
import band.ota.PlainOtaTransfer;
import band.util.BleUtils;

import app.fitness.ble.BandSdkService;
import app.fitness.ble.FitnessCallback;
import app.fitness.ble.FitnessListener;

import app.callback.BondListener;

import app.device.BitExtractor;
import app.device.CalorieCalculator;
import app.device.ConnectionHelper;
import app.device.DeviceController;
import app.device.FeatureController;
import app.device.ReadyChecker;

public class BandEventDispatcher implements BandEventListener {
    public static boolean isSDKActive = true;
    public BandBleManager bbm;
    public Context context;
    public DeviceController deviceController;
    public FeatureController featureController;
    public CalorieCalculator sportModule;
    public ReadyChecker syncController;
    /**
     * Most handlers cast this to BandSdkService and read its fields at once, so it must hold one
     * before those events arrive. A null or another type fails on the first access.
     */
    public BondListener bridge;
    /**
     * Set by onServicesDiscovered2 from the device type, and null when no transfer could be built.
     * onOtaStart and onOtaProgress read it without a null check, so discovery must come first.
     */
    public ConfigRegistry ota;
    public ConnectionHelper otaUpdater;
    public BitExtractor byteExtractor;

    public BandEventDispatcher(Context context) {
        Log.d("MSSDK", "sdk version: 1.7.0");

        this.context = context;

        bbm = new BandBleManager(context);
        // Registering here routes the manager's events into the on* methods below. The controllers
        // created next share this same manager.
        bbm.listener = this;

        deviceController = new DeviceController(bbm);
        featureController = new FeatureController(bbm);
        sportModule = new CalorieCalculator();

        syncController = new ReadyChecker(this.bbm);
    }

    public void onBatteryChanged(int batteryLevel, int batteryState) {
        BandSdkService service = (BandSdkService) bridge;
        String state;
        // Maps the raw state code to a label: 0 is charging, 1 is charged and any other value is
        // not charging. The label, not the code, goes into the broadcast and to the listener.
        if (batteryState == 0) {
            state = "Charging";
        } else if (batteryState == 1) {
            state = "Charged";
        } else {
            state = "Not charging";
        }
        Log.i(BandSdkService.TAG, "Battery: " + batteryLevel + "% " + state);
        Intent intent = new Intent("com.mcube.sdk.demo.device_battery");
        intent.putExtra("battery", batteryLevel);
        intent.putExtra("battery_state", state);
        service.context.sendBroadcast(intent);
        FitnessListener listener = service.listener;
        if (listener != null) {
            listener.onMessage(batteryLevel, state);
        }
    }

    public void onConnectionChanged(int newState) {
        Log.d("MSSDK", "sdk version: 1.7.0");
        BandSdkService service = (BandSdkService) bridge;
        // Only newState 2 counts as connected. Every other value is logged and broadcast as
        // disconnected.
        Log.i("TAG", 2 == newState ? "Device Connected" : "Device Disconnected");
        Intent intent = new Intent("com.mcube.sdk.demo.device_state");
        intent.putExtra("connected", 2 == newState);
        service.context.sendBroadcast(intent);
        String address;
        // 0: disconnected, 2: connected
        if (newState == 0 && (address = service.deviceAddress) != null) {
            service.sdk.deviceController.startReconnect(address);
        } else if (newState == 2) {
            // Saves the bonded device's address so that a later disconnect can reconnect to it,
            // and turns auto-connect on.
            service.deviceAddress = service.sdk.deviceController.getBondedDevice().getAddress();
            service.sdk.deviceController.setAutoConnect(true);
        }
        FitnessCallback callback = service.callback;
        if (callback != null) {
            callback.onStatusChanged(newState);
        }
        FitnessListener listener = service.listener;
        if (listener != null) {
            listener.onConnectionChanged(newState);
        }
    }

    public void onHeartRateSyncEnd() {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "heart rate and BP sync end");
        Intent intent = new Intent("com.mcube.sdk.demo.sync_state");
        intent.putExtra("sync_end", true);
        service.context.sendBroadcast(intent);
        FitnessCallback callback = service.callback;
        if (callback != null) {
            callback.onComplete();
        }
        FitnessListener listener = service.listener;
        if (listener != null) {
            listener.onConnected();
        }
        // Runs last, after the callback and listener have been told the heart-rate sync ended.
        bbm.setTime2();
    }

    public void onMedicineSet(boolean success) {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "Medicine Set " + success);
        Intent intent = new Intent("com.mcube.sdk.demo.medicine_alarm");
        intent.putExtra("success", success);
        service.context.sendBroadcast(intent);
    }

    public void onOtaEnd() {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "OTA End");
        Intent intent = new Intent("com.mcube.sdk.demo.ota_check");
        intent.putExtra("ota_end", true);
        service.context.sendBroadcast(intent);
    }

    public void onOtaProgress() {
        // Limits broadcasts: a call passes when the percent is a multiple of 10 (0, 10 … 100) or
        // when progress is exactly 1.0, so a call at 37 percent sends nothing. The broadcast
        // carries only a flag, and the progress value goes only to the log.
        if(ota.getPercent() % 10 == 0 || ota.getProgress() == 1.0F){
            float progress = ota.getProgress();
            BandSdkService service = (BandSdkService) bridge;
            Log.i(BandSdkService.TAG, "OTA Process " + progress);
            Intent intent = new Intent("com.mcube.sdk.demo.ota_check");
            intent.putExtra("ota_process", true);
            service.context.sendBroadcast(intent);
        }
    }

    public void onOtaStart() {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "OTA Start");
        Intent intent = new Intent("com.mcube.sdk.demo.ota_check");
        intent.putExtra("ota_start", true);
        service.context.sendBroadcast(intent);
        // Blocks the calling thread for one second after the broadcast, then hands the manager to
        // the transfer chosen at discovery.
        SystemClock.sleep(1000);
        ota.start(bbm);
    }

    public void onServicesDiscovered2(int status, boolean supportWerun, int deviceType) {
        Log.i(BandSdkService.TAG, "onServicesDiscovered() - status = " + status + ", support Werun = " + supportWerun);

        ConfigRegistry otaTransfer = null;

        // Without a GATT object no transfer is built, and ota ends up null.
        if(bbm.gatt != null) {
            // 2: transfer over the OTA GATT service, 1: plain transfer
            if(bbm.deviceType == 2) {
                // Type 2 writes and listens on the OTA service's two characteristics. The same
                // transfer object is also installed as the manager's dataSender.
                BluetoothGattService otaGattService = bbm.gatt.getService(BandUuids.OTA_SERVICE_UUID);
                BluetoothGattCharacteristic otaWriteCharac = otaGattService.getCharacteristic(BandUuids.OTA_WRITE_UUID);
                BluetoothGattCharacteristic otaNotifyCharac = otaGattService.getCharacteristic(BandUuids.OTA_NOTIFY_UUID);
                MxdCodeTransfer mxdTransfer = new MxdCodeTransfer(bbm.gatt, otaWriteCharac, otaNotifyCharac);
                bbm.dataSender = mxdTransfer;
                otaTransfer = mxdTransfer;
            } else if (bbm.deviceType == 1) {
                otaTransfer = new PlainOtaTransfer();
            } else {
                Log.e("MSSDK", "unknow device type ,OTA failed");
            }
        }

        // Each discovery replaces any earlier transfer, and an unknown type or a missing GATT
        // object replaces it with null.
        ota = otaTransfer;

        // otaUpdater is rebuilt only for a non-null transfer, so when ota becomes null the
        // previous helper stays in place.
        if(ota != null) otaUpdater = new ConnectionHelper(bbm, ota, context);
    }

    public void onCurrentSync(String addr, int isBp, int step, long timeStart, int interval) {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG,
                "sync current state - address " + addr + " state:" + isBp + " steps:" + step + " start:" + timeStart + " far:" + interval);
        // Stores the step count first, because both the calorie and the distance values below are
        // derived from service.steps.
        service.steps = step;
        // The unit preference comes from the "profile" preferences and defaults to 0 (kilometres)
        // when it is unset.
        int unit = service.context.getSharedPreferences("profile", 0).getInt("unit", 0);
        CalorieCalculator calculator = service.sdk.sportModule;
        int currentSteps = service.steps;
        String distance = "-1";
        // Calories are steps times 0.04, formatted by the shared decimalFormat with commas turned
        // into dots. 1000 steps gives 40 before formatting, and a negative count gives "-1".
        service.calories = currentSteps < 0 ? "-1" : calculator.decimalFormat.format((float) currentSteps * 0.04).replace(",", ".");
        StringBuilder builder = new StringBuilder();
        CalorieCalculator distanceCalculator = service.sdk.sportModule;
        int distanceSteps = service.steps;
        // This changes the shared formatter itself, so every later use also rounds down, including
        // the calorie figure on the next call.
        distanceCalculator.decimalFormat.setRoundingMode(RoundingMode.DOWN);
        if (distanceSteps >= 0) {
            float stepValue = distanceSteps;
            // unit 0: kilometres, unit 1: miles
            if (unit == 0) {
                // 0.6 per step, divided by 1000: 1000 steps gives 0.6 km.
                distance = distanceCalculator.decimalFormat.format(stepValue * 0.6 * 0.001).replace(",", ".");
            } else if (unit == 1) {
                // The kilometre value times 0.62: 1000 steps gives 0.372, then it is cut to the
                // format's digits by the DOWN rounding.
                distance = distanceCalculator.decimalFormat.format(stepValue * 0.6 * 0.001 * 0.62).replace(",", ".");
            }
        }
        // The suffix is "km" for unit 0 and "ml" for anything else. A negative step count gives
        // "-1km", and a unit other than 0 or 1 gives "-1ml".
        service.distance = builder.append(distance).append(unit == 0 ? "km" : "ml").toString();
        // The service fields above are updated even when addr is null. Only the broadcast and the
        // notifications are skipped.
        if (addr != null) {
            Intent intent = new Intent("com.mcube.sdk.demo.sync_state");
            intent.putExtra("address", addr);
            intent.putExtra("sync_state", isBp);
            intent.putExtra("steps", step);
            intent.putExtra("sync_start", timeStart);
            intent.putExtra("sync_far", interval);
            service.context.sendBroadcast(intent);
            FitnessCallback callback = service.callback;
            if (callback != null) {
                callback.onStart();
            }
            FitnessListener listener = service.listener;
            if (listener != null) {
                listener.onCalories(addr, isBp, step, timeStart, interval);
            }
        }
    }

    /**
     * Both this method and onCurrentSync trigger the callback's onStart.
     */
    public void onSyncEnd() {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "Sync End");
        Intent intent = new Intent("com.mcube.sdk.demo.sync_state");
        intent.putExtra("sync_end", true);
        service.context.sendBroadcast(intent);
        FitnessCallback callback = service.callback;
        if (callback != null) {
            callback.onStart();
        }
        FitnessListener listener = service.listener;
        if (listener != null) {
            listener.onReset();
        }
    }

    public void onHistorySync(String addr, int isBp, int step, long timeStart) {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "sync history - address: " + addr + " state: " + isBp + " steps: " + step + " start:" + timeStart);
        // A null address sends and notifies nothing. Unlike onCurrentSync, this handler never
        // changes service fields.
        if (addr != null) {
            Intent intent = new Intent("com.mcube.sdk.demo.sync_history");
            intent.putExtra("address", addr);
            intent.putExtra("sync_start", timeStart);
            intent.putExtra("sync_state", isBp);
            intent.putExtra("steps", step);
            service.context.sendBroadcast(intent);
            FitnessCallback callback = service.callback;
            if (callback != null) {
                callback.onStart();
            }
            FitnessListener listener = service.listener;
            if (listener != null) {
                listener.onSteps(addr, isBp, step, timeStart);
            }
        }
    }

    public void onVastAlarmNameSet(boolean success) {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "set Vast Alarm Name :" + success);
        Intent intent = new Intent("com.mcube.sdk.demo.vast_alarm_name_set");
        intent.putExtra("success", success);
        service.context.sendBroadcast(intent);
    }

    public void onVastAlarmTimeSet(boolean success) {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "set Valst Alarm Time: " + success);
        Intent intent = new Intent("com.mcube.sdk.demo.vast_alarm_time_set");
        intent.putExtra("success", success);
        service.context.sendBroadcast(intent);
    }

    public void onDeviceScanned(BluetoothDevice device) {
        BandSdkService service = (BandSdkService) bridge;
        // Scan results go only to a registered scan callback, and no broadcast is sent for them.
        if (service.scanCallback != null) {
            service.scanCallback.onDeviceScanned(device);
        }
    }

    public void onScanFinished() {
        BandSdkService service = (BandSdkService) bridge;
        if (service.scanCallback != null) {
            try {
                // Finishing passes null for both arguments. A JSONException from the callback is
                // logged, not rethrown.
                service.scanCallback.onScanFinished(null, null);
            } catch (org.json.JSONException e) {
                Log.e("MSSDK", "scan result not sent", e);
            }
        }
    }

    /** A heart-rate reading of the band reaches both the callback and the listener. */
    public void onHeartRate(int bpm) {
        BandSdkService service = (BandSdkService) bridge;
        Log.i(BandSdkService.TAG, "heart rate " + bpm);
        FitnessCallback callback = service.callback;
        if (callback != null) {
            callback.onProgressChanged(bpm);
        }
        FitnessListener listener = service.listener;
        if (listener != null) {
            // The listener gets the saved device address, a fixed 1 and the current wall-clock
            // time along with the reading.
            listener.onHeartRate(service.deviceAddress, bpm, 1, System.currentTimeMillis());
        }
    }

    public void onFirmwareVersion(String version) {
        BandSdkService service = (BandSdkService) bridge;
        FitnessListener listener = service.listener;
        if (listener != null) {
            // Passes the version along with true, the BleUtils debug flag, and whether the
            // manager's connectionState equals 2.
            listener.startConnectionFlow2(version, true, BleUtils.debug, bbm.connectionState == 2);
        }
    }

    public void onRssi(int rssi) {
        BandSdkService service = (BandSdkService) bridge;
        FitnessListener listener = service.listener;
        if (listener != null) {
            listener.onBatteryLevel(rssi);
        }
    }
}
