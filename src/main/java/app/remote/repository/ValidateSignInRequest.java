/*
 * Builds a Volley POST that carries a JSON body to the sign-in validation endpoint. Its headers
 * send the bearer token and declare the body as UTF-8 JSON.
 */
package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/** Authorized POST request that validates a sign-in. */
public final class ValidateSignInRequest extends JsonObjectRequest {
    public final String tokenId;

    public ValidateSignInRequest(String tokenId, String url, JSONObject body,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST. The body object is serialized as the request payload.
        super(1, url, body, listener, errorListener);
        this.tokenId = tokenId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map is rebuilt on each call. A null token produces "Bearer null" rather than
        // dropping the header.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tokenId);
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
