/*
 * Builds a Volley request with no body. Its headers carry a bearer token and ask for a text/plain
 * response, and the reply is parsed as a JSONObject for the listener.
 */
package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/** Authorized GET request for a team's FE details. */
public final class AuthorizedFeDetailsRequest extends JsonObjectRequest {
    public final String tokenId;

    public AuthorizedFeDetailsRequest(String tokenId, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET. The null body means nothing is sent.
        super(0, url, null, listener, errorListener);
        this.tokenId = tokenId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call. A null tokenId still produces the header, with "null"
        // after the bearer prefix.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tokenId);
        headers.put("accept", "text/plain");
        return headers;
    }
}
