package app.remote.repository;

import android.util.Log;

/**
 * Singleton error listener that logs the message and throwable under the PointsMasterRepository
 * tag.
 */
public final class PointsDetailErrorLogger implements t.c.c.q_2.a {
    public static final PointsDetailErrorLogger instance = new PointsDetailErrorLogger();

    @Override
    public void b(t.c.c.u_2 error) {
        Log.e("PointsMasterRepository", c.c0.c.l_2.j("error ", error.getMessage()), error);
    }
}
