package app.ralrivex.repository;

import androidx.room.RoomDatabase;

import com.norvolia.core.db.local.NorvoliaDatabase;

/**
 * Runs a {@link ResetSyncFlagsTask} inside a single database transaction.
 */

public final class TransactionRunner implements Runnable {

    public TransactionRunner(RalriVexRepository repository) {
        this.repository = repository;
    }

    public final RalriVexRepository repository;

    @Override
    public final void run() {
        RoomDatabase database = NorvoliaDatabase.Companion.getInstance(repository.appContext);
        ResetSyncFlagsTask task = new ResetSyncFlagsTask(repository);
        // endTransaction() sits in finally, so it runs even when task.run() throws.
        // setTransactionSuccessful() is reached only after the task returns normally.
        database.beginTransaction();
        try {
            task.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
