package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import t.c.c.q_2;
import t.c.c.x.i;

/** Authorized GET request for a team's FE details. */
public final class AuthorizedFeDetailsRequest extends i {
    public final String tokenId;

    public AuthorizedFeDetailsRequest(String tokenId, String url, q_2.b_2<JSONObject> listener, q_2.a errorListener) {
        super(0, url, null, listener, errorListener);
        this.tokenId = tokenId;
    }

    @Override
    public Map<String, String> q() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tokenId);
        headers.put("accept", "text/plain");
        return headers;
    }
}
