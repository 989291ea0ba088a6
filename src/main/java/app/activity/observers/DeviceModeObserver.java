/*
 * Starts the heart-rate service in the mode carried by an observed Pair of endpoint and Long. The
 * mode is the Pair's second element; the first, a ServerEndpoint, may be null. Modes 1, 2 and 3
 * start ServiceUtils with that number. Mode 2 also asks the view model's BluetoothHelper for
 * permissions with request code 34. Any other mode starts nothing.
 */
package app.activity.observers;

import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.fitness.heartrate.ServiceUtils;
import app.fitness.history.BluetoothHelper;
import app.fitness.model.ServerEndpoint;
import app.viewmodel.MainActivityVM;

/**
 * Starts the service for the selected device mode
 */
public final class DeviceModeObserver implements Observer {
    public final MainActivityVM viewModel;
    public final FragmentActivity activity;
    public final ServiceUtils serviceUtils;

    public DeviceModeObserver(MainActivityVM viewModel, FragmentActivity activity, ServiceUtils serviceUtils) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.serviceUtils = serviceUtils;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivityVM viewModel = this.viewModel;
        FragmentActivity activity = this.activity;
        ServiceUtils serviceUtils = this.serviceUtils;
        Pair value = (Pair) obj;
        Log.d("ActivityUtils", "modeDeviceLive " + value);
        String mLastAddress = null;
        // A null Pair or a null mode ends here, and the next check also skips zero and negative
        // modes.
        if ((value == null ? null : (Long) value.second) != null) {
            if (((Number) value.second).longValue() > 0L) {
                // The long is narrowed to int for the comparisons, so a value past int range
                // wraps; for example 4294967298 becomes 2.
                int longValue = (int) ((Number) value.second).longValue();
                ServerEndpoint serverEndpoint = (ServerEndpoint) value.first;
                if (serverEndpoint != null) {
                    mLastAddress = serverEndpoint.address;
                }

                BluetoothHelper bluetoothHelper = viewModel.getEventBridge();
                // Mode 2 without the Google Fit permission asks for it and starts nothing. 34 is
                // also the request code of the request below.
                if (!bluetoothHelper.isAvailable(activity.getApplicationContext()) && longValue == 2) {
                    bluetoothHelper.requestPermissions(activity, 34);
                } else {
                    // When the helper is available, mode 2 still requests permissions and then
                    // starts the service right away, without waiting for the result.
                    if (longValue == 2) {
                        bluetoothHelper.requestPermissions(activity, 34);
                        serviceUtils.startService(activity.getApplicationContext(), 2);
                    } else if (longValue == 3) {
                        serviceUtils.startService(activity.getApplicationContext(), 3);
                    } else if (longValue == 1) {
                        serviceUtils.startService(activity.getApplicationContext(), 1);
                        Log.d("ActivityUtils", "bindSCDService");
                    }
                    ((Number) value.second).longValue();
                    ServerEndpoint lastEndpoint = (ServerEndpoint) value.first;
                    String lastAddress;
                    if (lastEndpoint == null || (lastAddress = lastEndpoint.address) == null) {
                        lastAddress = "";
                    }
                }
            }
        }
    }
}
