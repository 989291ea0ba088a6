package app.remote.repository;

import android.util.Log;

import app.ralrivex.repository.HomeRepository;
import app.remote.NetworkManager;

/**
 * Keeps the token, team key and page of the original details request so it can be rebuilt after an
 * error.
 */
public final class TeamRetryErrorListener implements t.c.c.q_2.a {
    public final TeamRepository repository;
    public final String tokenId;
    public final String teamKey;
    public final int pageNumber;

    public TeamRetryErrorListener(TeamRepository repository, String tokenId, String teamKey, int pageNumber) {
        this.repository = repository;
        this.tokenId = tokenId;
        this.teamKey = teamKey;
        this.pageNumber = pageNumber;
    }

    @Override
    public void b(t.c.c.u_2 error) {
        TeamRepository repository = this.repository;
        String tokenId = this.tokenId;
        String teamKey = this.teamKey;
        int pageNumber = this.pageNumber;
        t.c.c.u_2 loadedError = error;
        c.c0.c.l_2.e(repository, "this$0");
        c.c0.c.l_2.e(tokenId, "$tokenId");
        Log.d("TeamRepository", c.c0.c.l_2.j("Volley Error: ", loadedError));
        // Auth handling comes first; then a new details request is built from the captured token,
        // team key and page and submitted.
        NetworkManager.getInstance(repository.context).handleNonServerAuthFailure(loadedError);
        HomeRepository homeRepository = repository.homeRepository;
        homeRepository.submit(homeRepository.buildDetailsRequest(tokenId, teamKey, pageNumber));
    }

}
