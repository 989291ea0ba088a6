/*
 * Feeds a PairMediator from the heart-rate LiveData. Each non-null Long is paired with the
 * ServerEndpoint that source1 holds at that moment, possibly null. Because of the cast, source1
 * must hold a ServerEndpoint or nothing.
 */
package app.activity.observers;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.fitness.model.ServerEndpoint;

/**
 * Observes source2, the heart-rate source, and pairs it with the current value of source1
 */
public final class SecondSourceObserver implements Observer {
    public final PairMediator mediator;
    public final LiveData source1;

    @Override
    public final void onChanged(Object o) {
        Long value = (Long) o;
        if (value != null) {
            mediator.setValue(Pair.create((ServerEndpoint) source1.getValue(), value));
        }
    }

    public SecondSourceObserver(PairMediator mediator, LiveData source1) {
        this.mediator = mediator;
        this.source1 = source1;
    }
}
