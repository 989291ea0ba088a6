package app.remote.repository;

import android.util.Log;

import app.remote.NetworkManager;

public final class TeamSignInErrorListener implements t.c.c.q_2.a {
    public final TeamRepository repository;

    public TeamSignInErrorListener(TeamRepository repository) {
        this.repository = repository;
    }

    @Override
    public void b(t.c.c.u_2 error) {
        TeamRepository repository = this.repository;
        t.c.c.u_2 loadedError = error;
        c.c0.c.l_2.e(repository, "this$0");
        Log.e("TeamRepository", c.c0.c.l_2.j("error in postValidateSignIn", loadedError.getMessage()), loadedError);
        // Sign-in failures go to handleAuthFailure, while the fetch, retry and clear team
        // listeners use handleNonServerAuthFailure.
        NetworkManager.getInstance(repository.context).handleAuthFailure(loadedError);
    }

}
