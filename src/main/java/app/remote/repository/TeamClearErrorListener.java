package app.remote.repository;

import android.util.Log;

import app.ralrivex.repository.HomeRepository;
import app.ralrivex.repository.ResetRalriVexTask;
import app.remote.NetworkManager;

import com.norvolia.core.db.local.NorvoliaDatabase;

import java.util.Objects;

public final class TeamClearErrorListener implements t.c.c.q_2.a {
    public final TeamRepository repository;

    public TeamClearErrorListener(TeamRepository repository) {
        this.repository = repository;
    }

    @Override
    public void b(t.c.c.u_2 error) {
        TeamRepository repository = this.repository;
        t.c.c.u_2 loadedError = error;
        c.c0.c.l_2.e(repository, "this$0");
        Log.d("TeamRepository", c.c0.c.l_2.j("Volley Error: ", loadedError));
        NetworkManager.getInstance(repository.context).handleNonServerAuthFailure(loadedError);
        HomeRepository homeRepository = repository.homeRepository;
        Objects.requireNonNull(homeRepository);
        // After auth handling, local RalriVex state is reset on the database write executor; a
        // null homeRepository throws before anything is queued.
        NorvoliaDatabase.databaseWriteExecutor.execute(new ResetRalriVexTask(homeRepository));
    }

}
