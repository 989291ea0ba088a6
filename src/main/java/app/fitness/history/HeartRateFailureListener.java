package app.fitness.history;

import android.util.Log;

public final class HeartRateFailureListener implements t.k.a.e.q.e {
    public final HistoryReader owner;

    public HeartRateFailureListener(HistoryReader owner) {
      super();
      this.owner = owner;
    }

    @Override
    public final void onFailure(Exception e) {
      Log.d("HeartRateTask", "failed ", e);
      owner.listener.setRateLimit(owner.getKind());
    }
	}
