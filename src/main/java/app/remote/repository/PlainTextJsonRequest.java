package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import t.c.c.q_2;
import t.c.c.x.i;

public final class PlainTextJsonRequest extends i {
    public PlainTextJsonRequest(String url, q_2.b_2<JSONObject> listener, q_2.a errorListener) {
        super(0, url, null, listener, errorListener);
    }

    /**
     * Builds a new map on each call, so changing the returned headers never affects later calls.
     */
    @Override
    public Map<String, String> q() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "text/plain");
        return headers;
    }
}
