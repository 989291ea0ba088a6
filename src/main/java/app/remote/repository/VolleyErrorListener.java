/*
 * Error listener for main repository requests that logs each Volley error at debug level and
 * forwards it to the auth failure handling of the NetworkManager for the repository's application
 * context.
 */
package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

import app.remote.NetworkManager;

public final class VolleyErrorListener implements Response.ErrorListener {
    public final MainRepository repository;

    public VolleyErrorListener(MainRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MainRepository repository = this.repository;
        Log.d("MainRepository", "Volley Error: " + error);
        NetworkManager.getInstance(repository.appContext).handleAuthFailure(error);
    }
}
