/*
 * Logs which kind of endpoint was selected, judged only by its port field. Port 1 logs "set band
 * Address", port 5 logs "Device Dongle", and null or any other port returns without logging.
 */
package app.activity.observers;

import android.util.Log;

import androidx.lifecycle.Observer;

import app.fitness.heartrate.ServiceUtils;
import app.fitness.model.ServerEndpoint;

public final class DeviceBandObserver implements Observer {
    public final ServiceUtils serviceUtils;

    @Override
    public final void onChanged(Object o) {
        ServerEndpoint endpoint = (ServerEndpoint) o;
        String message;
        if (endpoint != null && endpoint.port == 1) {
            message = "set band Address";
        } else {
            // Null also lands here, and the null check comes first so endpoint.port is never read
            // on null.
            if (endpoint == null || endpoint.port != 5) {
                return;
            }
            message = "Device Dongle";
        }
        Log.d("ActivityUtils", message);
    }

    public DeviceBandObserver(ServiceUtils serviceUtils) {
        this.serviceUtils = serviceUtils;
    }
}
