/*
 * Singleton observer that writes a debug log line on each change and never reads the value.
 */
package app.activity.observers;

import android.util.Log;

import androidx.lifecycle.Observer;

/**
 * Observer for the user
 */
public final class UserObserver implements Observer {
    public static final UserObserver INSTANCE = new UserObserver();

    @Override
    public final void onChanged(Object o) {
        Log.d("ActivityUtils", "User observer");
    }
}
