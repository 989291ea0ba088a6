package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import t.c.c.q_2;
import t.c.c.x.i;

/** GET request for a team's players. */
public final class TeamPlayersRequest extends i {
    public TeamPlayersRequest(String url, q_2.b_2<JSONObject> listener, q_2.a errorListener) {
        super(0, url, null, listener, errorListener);
    }

    /**
     * Sends no Authorization header, unlike the FE and user detail requests. A fresh map is built
     * on each call.
     */
    @Override
    public Map<String, String> q() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "text/plain");
        return headers;
    }
}
