package app.device;

import band.ble.BandBleManager;

public class BitExtractor {

    public BandBleManager bleManager;

    public BitExtractor(BandBleManager bleManager){
        this.bleManager = bleManager;
    }

    public static byte getBit(int i, int n) {
        return (byte) ((i >> n) & 1);
    }
}
