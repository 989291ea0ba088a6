/*
 * Single shared instance of an observer whose onChanged ignores every value it gets, null
 * included.
 */
package app.activity.observers;

import androidx.lifecycle.Observer;

public final class NoOpWhistleStatsObserver implements Observer {
    public static final NoOpWhistleStatsObserver INSTANCE = new NoOpWhistleStatsObserver();

    @Override
    public final void onChanged(Object o) {
        // Nothing to do on change
    }
}
