/*
 * Restarts the service in mode 3 each time the observed Boolean turns true. It stops the service
 * through ServiceUtils, starts it again, and then writes false to the view model's enabled state
 * so the same true is not handled twice.
 */
package app.activity.observers;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.fitness.heartrate.ServiceUtils;
import app.viewmodel.MainActivityVM;

/**
 * Restarts the service when Bluetooth gets enabled
 */
public final class BluetoothEnabledObserver implements Observer {
    public final ServiceUtils serviceUtils;
    public final FragmentActivity activity;
    public final MainActivityVM viewModel;

    @Override
    public final void onChanged(Object o) {
        Activity activity = this.activity;
        Boolean status = (Boolean) o;
        // Null and false are ignored.
        if (status != null && status) {
            serviceUtils.stopService(activity.getApplicationContext());
            serviceUtils.startService(activity.getApplicationContext(), 3);
            viewModel.getEnabledState().setValue(Boolean.FALSE);
        }
    }

    public BluetoothEnabledObserver(ServiceUtils serviceUtils, FragmentActivity activity, MainActivityVM viewModel) {
        this.serviceUtils = serviceUtils;
        this.activity = activity;
        this.viewModel = viewModel;
    }
}
