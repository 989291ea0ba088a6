package app.remote.repository;

import android.util.Log;

import app.remote.NetworkManager;

import t.c.c.q_2;
import t.c.c.u_2;

public final class RepositoryErrorListener implements q_2.a {
    public final FanFitRepository repository;

    @Override
    public final void b(u_2 error) {
        FanFitRepository fitRepository = repository;
        Log.e("FanFitRepository", "error " + error.getMessage(), error);
        // Only t.c.c.a errors raise the event. If this is the first getInstance call, it also
        // builds the manager from this context.
        NetworkManager.getInstance(fitRepository.context).handleAuthFailure(error);
    }

    public RepositoryErrorListener(FanFitRepository repository) {
        this.repository = repository;
    }
}
