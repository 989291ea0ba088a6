/*
 * Failure handler for a history read: it logs the exception and calls setRateLimit on the reader's
 * listener with the reader's getKind value.
 */
package app.fitness.history;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class HeartRateFailureListener implements OnFailureListener {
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
