package app.remote.repository;

import android.util.Log;

import app.remote.NetworkManager;

/**
 * Logs any request error, then passes it to NetworkManager.handleAuthFailure.
 */
public final class VolleyErrorListener implements t.c.c.q_2.a {
    public final MainRepository repository;

    public VolleyErrorListener(MainRepository repository) {
        this.repository = repository;
    }

    @Override
    public void b(t.c.c.u_2 error) {
        MainRepository repository = this.repository;
        t.c.c.u_2 loadedError = error;
        c.c0.c.l_2.e(repository, "this$0");
        Log.d("MainRepository", c.c0.c.l_2.j("Volley Error: ", loadedError));
        NetworkManager.getInstance(repository.context).handleAuthFailure(loadedError);
    }
}
