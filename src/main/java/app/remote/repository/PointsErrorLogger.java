package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlin.jvm.internal.Intrinsics;
import android.util.Log;

/**
 * Singleton: logs request errors
 */
public final class PointsErrorLogger implements Response.ErrorListener {
    public static final PointsErrorLogger instance = new PointsErrorLogger();

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyError loadedError = error;
        // Logs at error level with the throwable attached, so its stack trace is kept.
        Log.e("PointsMasterRepository", Intrinsics.stringPlus("error ", loadedError.getMessage()), loadedError);
    }
}
