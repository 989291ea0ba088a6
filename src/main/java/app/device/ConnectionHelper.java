/*
 * The constructor takes the band manager, config registry and context but stores none of them.
 */
package app.device;

import android.content.Context;

import band.ble.BandBleManager;
import band.ota.ConfigRegistry;

public class ConnectionHelper {
    public ConnectionHelper(BandBleManager bleManager, ConfigRegistry config, Context context) {
    }
}
