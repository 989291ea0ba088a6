package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import t.c.c.q_2;
import t.c.c.x.i;

/** Authorized GET request for the signed-in user's details. */
public final class AuthorizedUserDetailsRequest extends i {
    public final String tokenId;

    public AuthorizedUserDetailsRequest(String tokenId, String url,
                                        q_2.b_2<JSONObject> listener,
                                        q_2.a errorListener) {
        super(0, url, null, listener, errorListener);
        this.tokenId = tokenId;
    }

    /**
     * Uses the same headers as AuthorizedFeDetailsRequest. The token is fixed at construction and
     * sent on every q() call, with null becoming "Bearer null".
     */
    @Override
    public Map<String, String> q() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tokenId);
        headers.put("accept", "text/plain");
        return headers;
    }
}
