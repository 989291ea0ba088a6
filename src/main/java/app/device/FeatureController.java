/*
 * Turns app requests into band commands over BandBleManager. Most methods either pass straight to
 * a bleManager method or write a byte array to the WRITE_UUID characteristic of SERVICE_UUID,
 * returning the boolean from that call or write. The two notification methods choose among three
 * forms based on the protocol and firmware. The basic protocol gets an empty write. Firmware that
 * supportsTextNotify rejects gets a six-byte flag frame. Otherwise sendTextNotify is called with
 * command 16 for SMS, or 16 plus the app type for apps. The firmware check reads the static
 * BandBleManager.firmwareVersion, which all callers share.
 */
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
        // The static flag is set before the vibrate call and stays set even if that call returns
        // false.
        BandEventDispatcher.isSDKActive = enable;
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

        // Valid app types are 1 to 7. The checks run in this order, and any failure returns false
        // before anything is written.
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

        // With the basic protocol the type and number are not sent. An empty value goes to the
        // write characteristic, and the write's start result is returned.
        if (!bleManager.isExtendedProtocol()) {
            // The gatt is read once into a local, so the service lookup and the write use the same
            // object. A missing service or characteristic returns false.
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
            // App types 3 to 7 map to commands 19 to 23.
            command = appType + 16;
        } else {
            // Types 1 and 2 fall back to a six-byte flag frame when supportsTextNotify rejects the
            // firmware. This path never checks or sends the number, so an empty number is accepted
            // here.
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
                // Type 1 sets the first app byte and type 2 the second, so the frame ends 1, 0 or
                // 0, 1. The SMS flag stays 0 here, unlike in setSmsNotify.
                if (appType == 1) {
                    firstApp[0] = 1;
                    secondApp[0] = 0;
                } else if (appType == 2) {
                    firstApp[0] = 0;
                    secondApp[0] = 1;
                }
                // concat is applied five times to join the six one-byte arrays in this order:
                // header, length, SMS flag, app flag, first app, second app.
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
            // This equals appType + 16 for these two types. So app text commands run 17 to 23, and
            // 16 is left for SMS.
            command = appType == 1 ? 17 : 18;
        }

        return bleManager.sendTextNotify(command, incomingNumber);
    }

    public boolean setSmsNotify(String incomingNumber) {

        // Null and empty numbers are rejected before the connection check, even on paths that
        // never send the number.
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
        // Every path except the text one leaves gatt and characteristic set for the single write
        // at the end of the method.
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
            // As in setOtherAppNotify2, the basic protocol gets an empty value without the number.
            characteristic.setValue(new byte[]{});
        } else {
            // Only with the extended protocol and supporting firmware is the number sent, using
            // command 16.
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
            // This is the same frame as in the app case, but with the SMS flag 1 and both app
            // bytes 0: -14, 2, 1, 0, 0, 0.
            byte[] header = {-14};
            byte[] length = {2};
            byte[] smsFlag = {1};
            byte[] appFlag = {0};
            byte[] firstApp = {0};
            byte[] secondApp = {0};
            characteristic.setValue(BleUtils.concat(BleUtils.concat(BleUtils.concat(BleUtils.concat(BleUtils.concat(header, length),
                    smsFlag), appFlag), firstApp), secondApp));
        }
        // writeCharacteristic returns whether Android started the write, not whether the band
        // received it.
        return gatt.writeCharacteristic(characteristic);
    }

    public boolean setSelfieDetection2(boolean enabled) {
        if (BleUtils.debug) {
            Log.i("", "setSelfieDetection() - " + enabled);
        }
        return bleManager.writeCommand(bleManager.gatt, BandUuids.SERVICE_UUID, BandUuids.WRITE_UUID, new byte[]{});
    }

    /** The band's screen settings; DevicesModule passes each display flag as 1 or 0. */
    public boolean setDisplay(int formatTimeAndDate, int steps, int distance, int calories, int heartRate, int battery,
            int lift, int rotate, int language, int bloodPressure) {
        return bleManager.setDisplay2(formatTimeAndDate, steps, distance, calories, heartRate, battery, lift, rotate,
                language, bloodPressure);
    }

    public boolean setLostProtect(boolean enable) {
        return bleManager.setLostProtect2(enable);
    }

    public boolean setSedentary(boolean enable, int minutes) {
        return bleManager.setSedentary2(enable, minutes);
    }

    /** Three alarms, each as on/off, hour, minute and the repeat days of getSmartAlarmRepeat. */
    public boolean setAlarm(boolean enable1, int hour1, int minute1, byte repeat1, boolean enable2, int hour2, int minute2,
            byte repeat2, boolean enable3, int hour3, int minute3, byte repeat3) {
        return bleManager.setAlarm2(enable1, hour1, minute1, repeat1, enable2, hour2, minute2, repeat2, enable3, hour3,
                minute3, repeat3);
    }

    /** The repeat days as one bit a day, Sunday in bit 0. */
    public byte getSmartAlarmRepeat(boolean sun, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri,
            boolean sat) {
        boolean[] days = {sun, mon, tue, wed, thu, fri, sat};
        int repeat = 0;
        // Day i sets bit i. For example, Monday, Wednesday and Friday give bits 1, 3 and 5, so 2 +
        // 8 + 32 = 42. All seven days give 127, which still fits in a byte as a positive value.
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                repeat |= 1 << i;
            }
        }
        return (byte) repeat;
    }

    public boolean setTime2() {
        return bleManager.setTime2();
    }
}
