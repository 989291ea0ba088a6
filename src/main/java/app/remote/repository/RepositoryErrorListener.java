package app.remote.repository;

import com.android.volley.VolleyError;
import android.util.Log;

import app.remote.NetworkManager;

import com.android.volley.Response;

public final class RepositoryErrorListener implements Response.ErrorListener {
    public final FanFitRepository repository;

    @Override
    public final void onErrorResponse(VolleyError error) {
        FanFitRepository fitRepository = repository;
        Log.e("FanFitRepository", "error " + error.getMessage(), error);
        // Only auth failures raise the event. If this is the first getInstance call, it also
        // builds the manager from this context.
        NetworkManager.getInstance(fitRepository.context).handleAuthFailure(error);
    }

    public RepositoryErrorListener(FanFitRepository repository) {
        this.repository = repository;
    }
}
