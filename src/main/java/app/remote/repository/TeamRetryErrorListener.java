package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlin.jvm.internal.Intrinsics;
import android.util.Log;

import app.ralrivex.repository.HomeRepository;
import app.remote.NetworkManager;

/**
 * Keeps the token, team key and page of the original details request so it can be rebuilt after an
 * error.
 */
public final class TeamRetryErrorListener implements Response.ErrorListener {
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
    public void onErrorResponse(VolleyError error) {
        TeamRepository repository = this.repository;
        String tokenId = this.tokenId;
        String teamKey = this.teamKey;
        int pageNumber = this.pageNumber;
        VolleyError loadedError = error;
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(tokenId, "$tokenId");
        Log.d("TeamRepository", Intrinsics.stringPlus("Volley Error: ", loadedError));
        // Auth handling comes first; then a new details request is built from the captured token,
        // team key and page and submitted.
        NetworkManager.getInstance(repository.context).handleNonServerAuthFailure(loadedError);
        HomeRepository homeRepository = repository.repository;
        homeRepository.submit(homeRepository.buildDetailsRequest(tokenId, teamKey, pageNumber));
    }

}
