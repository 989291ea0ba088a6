/*
 * A Volley error listener that logs each error under the tag "FanFitRepository". It then passes
 * the error to the NetworkManager singleton, which raises the auth event only for
 * AuthFailureError.
 */
package app.remote.repository;

import com.android.volley.VolleyError;
import android.content.Context;
import android.util.Log;

import app.remote.NetworkManager;

import com.android.volley.Response;

public final class ContextErrorListener implements Response.ErrorListener {
    public final Context context;

    @Override
    public final void onErrorResponse(VolleyError error) {
        Context listenerContext = context;
        // A null error message is logged as "error null". The throwable is logged along with it.
        Log.e("FanFitRepository", "error " + error.getMessage(), error);
        // If no NetworkManager exists yet, this context is used to build it.
        NetworkManager.getInstance(listenerContext).handleAuthFailure(error);
    }

    public ContextErrorListener(Context context) {
        this.context = context;
    }
}
