/*
 * Single shared instance of an observer whose onChanged ignores every value, null included.
 */
package app.activity.observers;

import androidx.lifecycle.Observer;

public final class NoOpWaveStatsObserver implements Observer {
    public static final NoOpWaveStatsObserver INSTANCE = new NoOpWaveStatsObserver();

    @Override
    public final void onChanged(Object o) {
        // Nothing to do on change
    }
}
