/*
 * Dialog button handler that opens the system Bluetooth settings screen. The dialog and the button
 * id are not read, so every click it receives opens the same screen.
 */
package app.activity.observers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * Settings listener for Bluetooth dialog
 */
public final class BluetoothSettingsClickListener implements
    DialogInterface.OnClickListener {
    public final FragmentActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Activity activity = this.activity;
        // Open BT settings panel
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public BluetoothSettingsClickListener(FragmentActivity activity) {
        this.activity = activity;
    }
}
