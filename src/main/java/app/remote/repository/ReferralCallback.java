package app.remote.repository;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The answer to a referral point status request: once it is answered, the cached referral goes
 * the way PointsResponseListener says.
 */
public final class ReferralCallback implements Response.Listener<JSONObject> {
    public final PointsRepository repository;
    public final long referedSid;
    public final long receiverId;
    public final String tokenId;

    public ReferralCallback(PointsRepository repository, long referedSid, long receiverId, String tokenId) {
        this.repository = repository;
        this.referedSid = referedSid;
        this.receiverId = receiverId;
        this.tokenId = tokenId;
    }

    @Override
    public void onResponse(JSONObject response) {
        new PointsResponseListener(repository).onResponse(response);
    }
}
