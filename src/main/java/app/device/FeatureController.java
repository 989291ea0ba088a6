package app.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import app.band.ble.BandEventDispatcher;
import band.ble.BandBleManager;
import band.ble.BandUuids;
import band.util.BleUtils;

/**
 * Commands sent to the band: find, heart rate test, selfie detection and notifications.
 */
public class FeatureController {

    public BandBleManager bleManager;

    public FeatureController(BandBleManager bleManager){
        this.bleManager = bleManager;
    }

    public boolean setEnabled(boolean enable) {
        BandEventDispatcher.sdkActive = enable;
        return bleManager.setVibrate2(enable);
    }

    public boolean findWristband2() {
        if (BleUtils.debug) {
            Log.i("", "findWristband()");
        }
        return bleManager.writeCommand(bleManager.gatt, BandUuids.SERVICE_UUID, BandUuids.WRITE_UUID, new byte[]{});
    }

    public boolean setHeartRateTest2(boolean enabled) {
        if (BleUtils.debug) {
            Log.i("", "setHeartRateTest() - " + enabled);
        }
        return bleManager.writeCommand(bleManager.gatt, BandUuids.SERVICE_UUID, BandUuids.WRITE_UUID, new byte[]{});
    }

    public boolean setOtherAppNotify2(int appType, String incomingNumber) {

        if (appType > 7 || appType < 1) {
            if (BleUtils.debug) {
                Log.i("", "setOtherAppNotify() - parameters error.");
            }
            return false;
        }

        if (incomingNumber == null) {
            if (BleUtils.debug) {
                Log.i("", "setOtherAppNotify() - parameters error.");
            }
            return false;
        }

        if (bleManager.gatt == null) {
            return false;
        }
        if (BleUtils.debug) {
            Log.i("", "setOtherAppNotify() - " + appType);
        }

        if (!bleManager.isExtendedProtocol()) {
            BluetoothGatt gatt = bleManager.gatt;
            if (gatt == null) {
                return false;
            }
            BluetoothGattService service = gatt.getService(BandUuids.SERVICE_UUID);
            if (service == null) {
                return false;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BandUuids.WRITE_UUID);
            if (characteristic == null) {
                return false;
            }
            characteristic.setValue(new byte[]{});
            return gatt.writeCharacteristic(characteristic);
        }

        int command;
        if (appType != 1 && appType != 2) {
            // these app types need a four-part firmware version whose second part is at least 0x60
            String version = BandBleManager.firmwareVersion;
            String[] parts;
            if (version.equals("") || (parts = version.split("\\.")).length != 4
                    || Integer.parseInt(parts[1], 16) < 96) {
                return false;
            }
            if (incomingNumber.length() == 0) {
                if (BleUtils.debug) {
                    Log.i("", "setOtherAppNotify() - parameters error.");
                }
                return false;
            }
            command = appType + 16;
        } else {
            if (!bleManager.supportsTextNotify(BandBleManager.firmwareVersion)) {
                BluetoothGatt gatt = bleManager.gatt;
                if (gatt == null) {
                    return false;
                }
                BluetoothGattService service = gatt.getService(BandUuids.SERVICE_UUID);
                if (service == null) {
                    return false;
                }
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(BandUuids.WRITE_UUID);
                if (characteristic == null) {
                    return false;
                }
                byte[] header = {-14};
                byte[] length = {2};
                byte[] smsFlag = {0};
                byte[] appFlag = {1};
                byte[] firstApp = new byte[1];
                byte[] secondApp = new byte[1];
                if (appType == 1) {
                    firstApp[0] = 1;
                    secondApp[0] = 0;
                } else if (appType == 2) {
                    firstApp[0] = 0;
                    secondApp[0] = 1;
                }
                characteristic.setValue(BleUtils.concat(BleUtils.concat(BleUtils.concat(BleUtils.concat(BleUtils.concat(header,
                        length), smsFlag), appFlag), firstApp), secondApp));
                return gatt.writeCharacteristic(characteristic);
            }
            if (incomingNumber.length() == 0) {
                if (BleUtils.debug) {
                    Log.i("", "setOtherAppNotify() - parameters error.");
                }
                return false;
            }
            command = appType == 1 ? 17 : 18;
        }

        return bleManager.sendTextNotify(command, incomingNumber);
    }

    public boolean setSmsNotify(String incomingNumber) {

        if (incomingNumber == null) {
            if (BleUtils.debug) {
                Log.i("", "setSMSNotify() - parameters error.");
            }
            return false;
        }

        if (incomingNumber.length() == 0) {
            if (BleUtils.debug) {
                Log.i("", "setSMSNotify() - parameters error.");
            }
            return false;
        }

        if (bleManager.gatt == null) {
            return false;
        }
        if (BleUtils.debug) {
            Log.i("", "setSMSNotify()");
        }

        BluetoothGatt gatt;
        BluetoothGattCharacteristic characteristic;
        if (!bleManager.isExtendedProtocol()) {
            gatt = bleManager.gatt;
            if (gatt == null) {
                return false;
            }
            BluetoothGattService service = gatt.getService(BandUuids.SERVICE_UUID);
            if (service == null) {
                return false;
            }
            characteristic = service.getCharacteristic(BandUuids.WRITE_UUID);
            if (characteristic == null) {
                return false;
            }
            characteristic.setValue(new byte[]{});
        } else {
            if (bleManager.supportsTextNotify(BandBleManager.firmwareVersion)) {
                return bleManager.sendTextNotify(16, incomingNumber);
            }
            gatt = bleManager.gatt;
            if (gatt == null) {
                return false;
            }
            BluetoothGattService service = gatt.getService(BandUuids.SERVICE_UUID);
            if (service == null) {
                return false;
            }
            characteristic = service.getCharacteristic(BandUuids.WRITE_UUID);
            if (characteristic == null) {
                return false;
            }
            byte[] header = {-14};
            byte[] length = {2};
            byte[] smsFlag = {1};
            byte[] appFlag = {0};
            byte[] firstApp = {0};
            byte[] secondApp = {0};
            characteristic.setValue(BleUtils.concat(BleUtils.concat(BleUtils.concat(BleUtils.concat(BleUtils.concat(header, length),
                    smsFlag), appFlag), firstApp), secondApp));
        }
        return gatt.writeCharacteristic(characteristic);
    }

    public boolean setSelfieDetection2(boolean enabled) {
        if (BleUtils.debug) {
            Log.i("", "setSelfieDetection() - " + enabled);
        }
        return bleManager.writeCommand(bleManager.gatt, BandUuids.SERVICE_UUID, BandUuids.WRITE_UUID, new byte[]{});
    }
}
