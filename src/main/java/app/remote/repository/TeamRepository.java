/*
 * Sends the team and sign-in calls to the backend through the shared Volley queue. Each method
 * builds a full URL from Backend.getService(), wraps it in a request type, attaches success and
 * error listeners that hold this repository, and enqueues it. Results arrive only through those
 * listeners, never as return values.
 */
package app.remote.repository;

import android.content.Context;
import android.util.Log;

import app.activity.observers.Defaults;
import app.ralrivex.repository.HomeRepository;
import app.ralrivex.repository.LocalStorage;
import app.fitness.ble.BandSdkService;
import app.remote.Backend;
import app.remote.NetworkManager;

import com.norvolia.core.db.local.entity.Team;
import com.norvolia.core.db.local.entity.User;
import com.norvolia.core.remote.pojo.SignInUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class TeamRepository {
    public final Context context;
    public final HomeRepository repository;

    public TeamRepository(Context context, HomeRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    public final void fetchFeDetails(String tokenId, long teamId) {
        // Logs the same URL that is built on the next line. Long.valueOf produces the same digits
        // as the raw long.
        Log.d("TeamRepository", Backend.getService() + "/api/Dashboard/GetFEDetailsByTeamId?teamId=" + Long.valueOf(teamId));
        String url = Backend.getService() + "/api/Dashboard/GetFEDetailsByTeamId?teamId=" + teamId;
        AuthorizedFeDetailsRequest request = new AuthorizedFeDetailsRequest(tokenId, url, new FeDetailsSuccessListener(this), new TeamClearErrorListener(this));
        NetworkManager.getInstance(this.context).getRequestQueue().add(request);
    }

    public final void fetchAllUserDetails(String tokenId, String profileName, int loginType, LocalStorage storage, BandSdkService sdk) {
        AuthorizedUserDetailsRequest request = new AuthorizedUserDetailsRequest(tokenId, Backend.getService() + "/api/User/GetAllUserDetailsByIdToken", new UserDetailsSuccessListener(profileName, tokenId, loginType, this, storage, sdk), new TeamRetryErrorListener(this, tokenId, profileName, loginType));
        NetworkManager.getInstance(this.context).getRequestQueue().add(request);
    }

    public final void fetchTeamPlayers(Team team) {
        // Teams without a server id are skipped silently and no request is queued.
        if (team.getTeamIdServer() != null) {
            Long teamIdServer = team.getTeamIdServer();
            // The team id is appended as plain digits. For example, team 42 gives
            // ".../GetTeamPlayersData?teamId=42".
            String url = Backend.getService() + "/api/TeamDetails/GetTeamPlayersData?teamId=" + teamIdServer.longValue();
            TeamPlayersRequest request = new TeamPlayersRequest(url, new TeamPlayersSuccessListener(this), new TeamFetchErrorListener(this));
            NetworkManager.getInstance(this.context).getRequestQueue().add(request);
        }
    }

    public final void validateSignIn(String tokenId, String name, User userData) {
        SignInUser signInUser = new SignInUser();
        signInUser.name = name;
        signInUser.user = userData;
        boolean isLoginTypeFive = true;
        // userData must be non-null; this call throws otherwise. The user-null branches below
        // therefore always take the user path.
        if (userData.getLoginType() != 5) {
            isLoginTypeFive = false;
        }
        long defaultRoleId = 3L;
        // Login type 5 takes Defaults.DEFAULT_DURATION as the role id, and every other type takes
        // 3. For example, login type 2 yields roleId 3.
        signInUser.roleId = isLoginTypeFive ? Defaults.DEFAULT_DURATION : Long.valueOf(3L);
        JSONObject jsonObject = new JSONObject();
        try {
            // A role id of zero or less is replaced by 3, so the body never carries a non-positive
            // role.
            jsonObject.put("roleId", signInUser.roleId.longValue() > 0L ? signInUser.roleId.longValue() : defaultRoleId);
            User nameUser = signInUser.user;
            String profileName;
            if (nameUser != null) {
                profileName = nameUser.getProfileName();
            } else {
                profileName = signInUser.name;
            }
            // A null or whitespace-only profile name is sent as an empty string. Any other name is
            // sent untrimmed.
            jsonObject.put("displayname", profileName == null || profileName.trim().isEmpty() ? "" : profileName);
            User latitudeUser = signInUser.user;
            // The key is spelled "latitiude", and the request sends it exactly as written.
            jsonObject.put("latitiude", latitudeUser != null ? latitudeUser.getLatitude() : 0.0d);
            User longitudeUser = signInUser.user;
            jsonObject.put("longitude", longitudeUser != null ? longitudeUser.getLongitude() : 0.0d);
        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever keys
            // were added before the failure.
            Log.d("SignInUser", "json error", e);
        }
        ValidateSignInRequest request = new ValidateSignInRequest(tokenId, Backend.getService() + "/api/Login/ValidateSignIn", jsonObject, new SignInSuccessListener(this), new TeamSignInErrorListener(this));
        NetworkManager.getInstance(this.context).getRequestQueue().add(request);
    }
}
