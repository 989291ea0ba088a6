/*
 * The one shared instance logs each failed request's message and stack trace at error level under
 * the PointsMasterRepository tag, and does nothing else.
 */
package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

/**
 * Singleton: logs request errors
 */
public final class PointsErrorLogger implements Response.ErrorListener {
    public static final PointsErrorLogger instance = new PointsErrorLogger();

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("PointsMasterRepository", "error " + error.getMessage(), error);
    }
}
