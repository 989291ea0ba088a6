package app.ralrivex.repository;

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
        c.c0.c.l_2.e(repository, "this$0");
        NorvoliaDatabase.Companion companion = NorvoliaDatabase.Companion;
        n.u.p_2 database = NorvoliaDatabase.Companion.getInstance(repository.appContext);
        ResetSyncFlagsTask task = new ResetSyncFlagsTask(repository);
        // f() sits in finally, so it runs even when task.run() throws. n() is reached only after
        // the task returns normally.
        database.c();
        try {
            task.run();
            database.n();
        } finally {
            database.f();
        }
    }
}
