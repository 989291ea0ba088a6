package app.remote.repository;

import android.util.Log;

/**
 * Singleton: logs request errors
 */
public final class PointsErrorLogger implements t.c.c.q_2.a {
    public static final PointsErrorLogger instance = new PointsErrorLogger();

    @Override
    public void b(t.c.c.u_2 error) {
        t.c.c.u_2 loadedError = error;
        // Logs at error level with the throwable attached, so its stack trace is kept.
        Log.e("PointsMasterRepository", c.c0.c.l_2.j("error ", loadedError.getMessage()), loadedError);
    }
}
