/*
 * Runnable that asks the repository's DAO for the player list and discards the result; any
 * exception is logged under the HomeRepository tag instead of propagating.
 */
package app.ralrivex.repository;

import android.util.Log;

public final class HomeDataLoader implements Runnable {
    public final HomeRepository repository;

    @Override
    public final void run() {
        try {
            this.repository.ralriVexDao.getPlayers();
        } catch (Exception e) {
            Log.e("HomeRepository", "error ", e);
        }
    }

    public HomeDataLoader(HomeRepository homeRepository) {
        this.repository = homeRepository;
    }
}
