/*
 * Error listener for sign-in validation that logs the error with its stack trace and passes it to
 * NetworkManager's general auth failure handling, not the non-server variant the team listeners
 * use.
 */
package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

import app.remote.NetworkManager;

public final class TeamSignInErrorListener implements Response.ErrorListener {
    public final TeamRepository repository;

    public TeamSignInErrorListener(TeamRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        TeamRepository repository = this.repository;
        Log.e("TeamRepository", "error in postValidateSignIn" + error.getMessage(), error);
        NetworkManager.getInstance(repository.context).handleAuthFailure(error);
    }

}
