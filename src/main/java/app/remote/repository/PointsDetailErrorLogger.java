/*
 * Shared Volley error listener that logs each failed points detail request at error level, with
 * its stack trace.
 */
package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

public final class PointsDetailErrorLogger implements Response.ErrorListener {
    public static final PointsDetailErrorLogger instance = new PointsDetailErrorLogger();

    @Override
    public void onErrorResponse(VolleyError error) {
        // getMessage can be null, which the concatenation prints as "null".
        Log.e("PointsMasterRepository", "error " + error.getMessage(), error);
    }
}
