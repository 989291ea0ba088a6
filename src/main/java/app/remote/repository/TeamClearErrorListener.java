/*
 * Error listener for a team request that logs the error, forwards it to NetworkManager's
 * non-server auth failure handling and then resets local RalriVex state, whatever kind of failure
 * occurred.
 */
package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

import app.ralrivex.repository.HomeRepository;
import app.ralrivex.repository.ResetRalriVexTask;
import app.remote.NetworkManager;

import com.norvolia.core.db.local.NorvoliaDatabase;

import java.util.Objects;

public final class TeamClearErrorListener implements Response.ErrorListener {
    public final TeamRepository repository;

    public TeamClearErrorListener(TeamRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        TeamRepository repository = this.repository;
        Log.d("TeamRepository", "Volley Error: " + error);
        // NetworkManager is looked up from the team repository's context on each error rather than
        // kept in a field.
        NetworkManager.getInstance(repository.context).handleNonServerAuthFailure(error);
        HomeRepository homeRepository = repository.repository;
        Objects.requireNonNull(homeRepository);
        // After auth handling, local RalriVex state is reset on the database write executor; a
        // null homeRepository throws before anything is queued.
        NorvoliaDatabase.diskExecutor.execute(new ResetRalriVexTask(homeRepository));
    }

}
