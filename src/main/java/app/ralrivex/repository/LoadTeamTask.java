package app.ralrivex.repository;

import android.util.Log;

import com.norvolia.core.db.local.entity.Team;

/**
 * This class implements the `Runnable` interface and loads the teams in the
 * background.
 * 
 * When no team is stored, a "Select Team" entry is inserted. The stored team
 * is then handed to the team repository.
 */

public final class LoadTeamTask implements Runnable {

    public LoadTeamTask(HomeRepository repository) {
        this.repository = repository;
    }

    public final HomeRepository repository;

    @Override
    public final void run() {
        try {
            Team[] loadTeam = repository.ralriVexDao.getAllTeams();
            // Only the first stored team is read, and only for the log line.
            if (loadTeam != null && loadTeam.length > 0) {
                Integer teamId = loadTeam[0].getId();
                // A null id throws here. The catch logs it, and the team is then never handed to
                // teamRepository.
                int teamIdValue = teamId;

                String teamName = loadTeam[0].getTeamName();
                Long teamIdServer = loadTeam[0].getTeamIdServer();

                Log.d("HomeRepository", "Loading team with teamId " + teamIdValue + " teamName " + teamName
                        + " team ID server " + teamIdServer);
            } else {
                // Seeds a placeholder team with id 1 and no server id when none is stored.
                Team team = new Team();
                team.setId(1);
                team.setTeamName("Select Team");
                team.setTeamIdServer(null);
                repository.ralriVexDao.insertTeam(team);
            }
            Team team = repository.ralriVexDao.getTeam();
            if (team != null) {
                repository.teamRepository.fetchTeamPlayers(team);
            }

            repository.ralriVexDao.getPlayers();
        } catch (Exception e) {
            Log.e("HomeRepository", "error ", e);
        }
    }
}
