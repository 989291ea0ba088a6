package app.ralrivex.repository;

import android.util.Log;

import app.db.dao.RalriVexDao;
import app.fitness.model.Player;

/**
 * Implements the [Runnable] interface to save an array of [Player] objects to
 * the
 * local database.
 *
 * @param fitnessSessions an array of [Player] objects to be saved to the
 *                        database
 * @param repository      the instance of [HomeRepository]
 * @param tokenId         the token ID of the user
 * @param sid             the SID of the user
 */

public final class SaveFitnessArrayTask implements Runnable {

    public SaveFitnessArrayTask(Player[] fitnessSessions, HomeRepository repository, String tokenId, Long sid) {
        this.fitnessSessions = fitnessSessions;
        this.repository = repository;
        this.tokenId = tokenId;
        this.sid = sid;
    }

    public final Player[] fitnessSessions;
    public final HomeRepository repository;
    public final String tokenId;
    public final Long sid;

    @Override
    public final void run() {
        // Null or empty arrays skip saving entirely. tokenId is not checked and is passed on as
        // given.
        if (fitnessSessions != null && fitnessSessions.length > 0) {
            try {
                RalriVexDao ralriVexDao = repository.ralriVexDao;
                // A null sid throws here. The catch logs it, and nothing is saved.
                ralriVexDao.savePlayers(fitnessSessions, tokenId, sid.longValue());

                repository.ralriVexDao.getPlayers();
            } catch (Exception e) {
                Log.e("HomeRepository", "error ", e);
            }
        }
    }
}
