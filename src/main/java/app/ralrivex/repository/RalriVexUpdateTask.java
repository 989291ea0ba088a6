/*
 * Runnable that reads the current user and stored team from the repository's DAO and, when both
 * are usable, asks the team repository to fetch details for that team using the user's token.
 * Failures anywhere in this chain are logged rather than thrown to the caller.
 */
package app.ralrivex.repository;

import android.util.Log;

import app.remote.repository.TeamRepository;

import com.norvolia.core.db.local.entity.Team;
import com.norvolia.core.db.local.entity.User;

public final class RalriVexUpdateTask implements Runnable {
    public final HomeRepository repository;

    @Override
    public final void run() {
        try {
            User currentUser = this.repository.ralriVexDao.getCurrentUser();
            if (currentUser != null) {
                String tokenId = currentUser.getTokenId();
                // An empty token means there is no usable session, so nothing is fetched.
                if (!(tokenId.length() == 0)) {
                    Team team = this.repository.ralriVexDao.getTeam();
                    // Only a team that already has a server id can be fetched.
                    if (team != null && team.getTeamIdServer() != null) {
                        TeamRepository teamRepository = this.repository.teamRepository;
                        String tokenId2 = currentUser.getTokenId();
                        Long teamIdServer = team.getTeamIdServer();
                        teamRepository.fetchFeDetails(tokenId2, teamIdServer);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("HomeRepository", "error in updateRalriVexData ", e);
        }
    }

    public RalriVexUpdateTask(HomeRepository homeRepository) {
        this.repository = homeRepository;
    }
}
