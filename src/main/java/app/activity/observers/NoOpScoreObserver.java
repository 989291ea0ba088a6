/*
 * Single shared instance of an observer whose onChanged ignores every value, null included.
 */
package app.activity.observers;

import androidx.lifecycle.Observer;

public final class NoOpScoreObserver implements Observer {
    public static final NoOpScoreObserver INSTANCE = new NoOpScoreObserver();

    @Override
    public final void onChanged(Object o) {
        // Nothing to do on change
    }
}
