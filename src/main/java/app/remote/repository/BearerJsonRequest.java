package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request (method 1) that sends a bearer token with its headers.
 */
public final class BearerJsonRequest extends t.c.c.x.i {
    /**
     * Sent after "Bearer " in the Authorization header; the token is not checked here.
     */
    public final String authToken;

    public BearerJsonRequest(String authToken, JSONObject jsonRequest, String url, t.c.c.q_2.b_2<JSONObject> listener, t.c.c.q_2.a errorListener) {
        super(1, url, jsonRequest, listener, errorListener);
        this.authToken = authToken;
    }

    @Override
    public Map<String, String> q() {
        // A new map is built on every call, and super.q() is not called, so only these two headers
        // are returned.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", c.c0.c.l_2.j("Bearer ", this.authToken));
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
