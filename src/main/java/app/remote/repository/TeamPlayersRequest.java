/*
 * Builds a GET request for team player data. It sends only an accept: text/plain header, with no
 * token, and its reply is parsed as a JSONObject.
 */
package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/** GET request for a team's players. */
public final class TeamPlayersRequest extends JsonObjectRequest {
    public TeamPlayersRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method 0 is GET, and the null body means no payload.
        super(0, url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "text/plain");
        return headers;
    }
}
