package app.ralrivex.repository;

import android.util.Log;

/**
 * This class represents a Runnable task that resets the RalriVex data in the
 * persistent store.
 *
 * The `ResetRalriVexTask` class takes a `HomeRepository` object as a parameter
 * and implements the `Runnable` interface. The `run()` method is called when
 * the task is executed and it attempts to reset the RalriVex data in the
 * persistent store using the `ralriVexDao` object.
 *
 * If an exception occurs during the reset operation, it logs an error message
 * with the associated exception.
 */

public final class ResetRalriVexTask implements Runnable {

    public ResetRalriVexTask(HomeRepository repository) {
        this.repository = repository;
    }

    public final HomeRepository repository;

    @Override
    public final void run() {
        try {
            // Failures are logged and swallowed, so whoever queued this task gets no signal that
            // the reset did not happen.
            repository.ralriVexDao.resetRalriVexData();
        } catch (Exception e) {
            Log.e("HomeRepository", "error in resetRalriVexData ", e);
        }
    }
}
