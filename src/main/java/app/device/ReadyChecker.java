/*
 * sync returns the result of the shared manager's readFirmwareVersion2.
 */
package app.device;

import band.ble.BandBleManager;

public class ReadyChecker {

    public BandBleManager bleManager;

    public ReadyChecker(BandBleManager bleManager){
        this.bleManager = bleManager;
    }

    public boolean sync(){
        return this.bleManager.readFirmwareVersion2();
    }

}
