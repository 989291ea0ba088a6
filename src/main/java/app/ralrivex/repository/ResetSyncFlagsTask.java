package app.ralrivex.repository;

import android.util.Log;

import app.fitness.model.Player;

/**
 * Clears the sync flags of every stored {@link Player} entry.
 */

public final class ResetSyncFlagsTask implements Runnable {

    public ResetSyncFlagsTask(RalriVexRepository repository) {
        this.repository = repository;
    }

    public final RalriVexRepository repository;

    @Override
    public final void run() {
        try {
            Player[] fitnessSessions = repository.ralriVexDao.getPlayers();
            // A null or empty result leaves every entry untouched.
            if (fitnessSessions != null && fitnessSessions.length > 0) {
                for (Player session : fitnessSessions) {
                    // Reset the three sync flags and store the entry again
                    session.iseSynced = 0;
                    session.pointSynced = 0;
                    session.weeklyPointSynced = 0;
                    repository.ralriVexDao.updatePlayer(session);
                }
            }
        } catch (Exception e) {
            // Any failure mid-loop is logged and swallowed. Entries already updated keep their
            // reset flags, and the caller sees a normal return.
            Log.e("RalriVexRepository", "DB error", e);
        }
    }
}
