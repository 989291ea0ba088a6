package app.remote.repository;

import android.util.Log;

import app.remote.NetworkManager;

public final class TeamFetchErrorListener implements t.c.c.q_2.a {
    public final TeamRepository repository;

    public TeamFetchErrorListener(TeamRepository repository) {
        this.repository = repository;
    }

    @Override
    public void b(t.c.c.u_2 error) {
        TeamRepository repository = this.repository;
        t.c.c.u_2 loadedError = error;
        c.c0.c.l_2.e(repository, "this$0");
        // Logs the failure with its stack trace, then hands it to handleNonServerAuthFailure;
        // nothing is retried here.
        Log.e("TeamRepository", "error in getTeamAndPlayers", loadedError);
        NetworkManager.getInstance(repository.context).handleNonServerAuthFailure(loadedError);
    }

}
