/*
 * Error listener for the team-and-players fetch that logs the error with its stack trace and hands
 * it to NetworkManager's non-server auth failure handling, with no retry or reset.
 */
package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

import app.remote.NetworkManager;

public final class TeamFetchErrorListener implements Response.ErrorListener {
    public final TeamRepository repository;

    public TeamFetchErrorListener(TeamRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        TeamRepository repository = this.repository;
        Log.e("TeamRepository", "error in getTeamAndPlayers", error);
        NetworkManager.getInstance(repository.context).handleNonServerAuthFailure(error);
    }

}
