package app.activity.observers;

import androidx.lifecycle.Observer;

/**
 * Ignores every value. Observing with it only keeps the source active.
 */
public final class NoOpVersionObserver implements Observer {
    public static final NoOpVersionObserver INSTANCE = new NoOpVersionObserver();

    @Override
    public final void onChanged(Object o) {
        // Nothing to do on change
    }
}
