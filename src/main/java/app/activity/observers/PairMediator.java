package app.activity.observers;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.fitness.model.ServerEndpoint;

/**
 * Combines two {@link LiveData} sources into a single {@link Pair} value.
 */
public final class PairMediator extends MediatorLiveData<Pair<ServerEndpoint, Long>> {
  public PairMediator(final LiveData<ServerEndpoint> source1, final LiveData<Long> source2) {
    super();

    // Each source is registered with an observer that is handed the other source as well.
    addSource(source1, new FirstSourceObserver(this, source2));
    addSource(source2, new SecondSourceObserver(this, source1));
  }
}
