/*
 * Dialog button handler that opens the system location source settings screen. The dialog and the
 * button id are not read, so any button leads to the same screen.
 */
package app.activity.observers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * Settings listener for location dialog
 */
public final class LocationSettingsClickListener implements
    DialogInterface.OnClickListener {
    public final FragmentActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Activity activity = this.activity;
        // Open location setting panel
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public LocationSettingsClickListener(FragmentActivity activity) {
        this.activity = activity;
    }
}
