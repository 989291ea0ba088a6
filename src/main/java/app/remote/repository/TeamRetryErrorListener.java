package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.util.Log;

import app.ralrivex.repository.HomeRepository;
import app.remote.NetworkManager;

/**
 * Keeps the token, profile name and login type of the original details request so it can be rebuilt
 * after an error.
 */
public final class TeamRetryErrorListener implements Response.ErrorListener {
    public final TeamRepository repository;
    public final String tokenId;
    public final String profileName;
    public final int loginType;

    public TeamRetryErrorListener(TeamRepository repository, String tokenId, String profileName, int loginType) {
        this.repository = repository;
        this.tokenId = tokenId;
        this.profileName = profileName;
        this.loginType = loginType;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("TeamRepository", "Volley Error: " + error);
        // Auth handling comes first; then a new details request is built from the captured token,
        // profile name and login type and submitted.
        NetworkManager.getInstance(repository.context).handleNonServerAuthFailure(error);
        HomeRepository homeRepository = repository.repository;
        homeRepository.submit(homeRepository.buildDetailsRequest(tokenId, profileName, loginType));
    }

}
