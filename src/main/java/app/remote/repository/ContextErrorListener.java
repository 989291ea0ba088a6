package app.remote.repository;

import android.content.Context;
import android.util.Log;

import app.remote.NetworkManager;

import t.c.c.q_2;
import t.c.c.u_2;

/**
 * Handles errors the same way as RepositoryErrorListener, but takes the context directly rather
 * than from a repository.
 */
public final class ContextErrorListener implements q_2.a {
    public final Context context;

    @Override
    public final void b(u_2 error) {
        Context listenerContext = context;
        Log.e("FanFitRepository", "error " + error.getMessage(), error);
        NetworkManager.getInstance(listenerContext).handleAuthFailure(error);
    }

    public ContextErrorListener(Context context) {
        this.context = context;
    }
}
