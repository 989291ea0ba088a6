/*
 * Feeds a PairMediator from the device LiveData. Each non-null ServerEndpoint is paired with
 * whatever Long source2 holds at that moment, which is null if source2 has not emitted yet.
 */
package app.activity.observers;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.fitness.model.ServerEndpoint;

/**
 * Observes source1, the device, and pairs it with the current value of source2
 */
public final class FirstSourceObserver implements Observer {
    public final PairMediator mediator;
    public final LiveData source2;

    @Override
    public final void onChanged(Object o) {
        ServerEndpoint value = (ServerEndpoint) o;
        if (value != null) {
            mediator.setValue(Pair.create(value, (Long) source2.getValue()));
        }
    }

    public FirstSourceObserver(PairMediator mediator, LiveData source2) {
        this.mediator = mediator;
        this.source2 = source2;
    }
}
