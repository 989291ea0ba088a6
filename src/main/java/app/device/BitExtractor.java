/*
 * Sends a one-byte sensitivity command through the shared BandBleManager and provides a static
 * helper that reads a single bit of an int.
 */
package app.device;

import band.ble.BandBleManager;

public class BitExtractor {

    public BandBleManager bleManager;

    public BitExtractor(BandBleManager bleManager){
        this.bleManager = bleManager;
    }

    /** The band's gesture sensitivity, 0 to 2. */
    public boolean setSensity(int level) {
        // The level is cast to one byte with no range check.
        return bleManager.writeCommand(bleManager.gatt, band.ble.BandUuids.SERVICE_UUID, band.ble.BandUuids.WRITE_UUID, new byte[]{(byte) level});
    }

    public static byte getBit(int i, int n) {
        // Returns bit n of i as 0 or 1. For example, getBit(5, 2) is 1 and getBit(5, 1) is 0,
        // since 5 is 101 in binary.
        return (byte) ((i >> n) & 1);
    }
}
