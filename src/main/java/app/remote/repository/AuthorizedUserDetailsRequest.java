package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/** Authorized GET request for the signed-in user's details. */
public final class AuthorizedUserDetailsRequest extends JsonObjectRequest {
    public final String tokenId;

    public AuthorizedUserDetailsRequest(String tokenId, String url,
                                        Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        super(0, url, null, listener, errorListener);
        this.tokenId = tokenId;
    }

    /**
     * Uses the same headers as AuthorizedFeDetailsRequest. The token is fixed at construction and
     * sent on every getHeaders() call, with null becoming "Bearer null".
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tokenId);
        headers.put("accept", "text/plain");
        return headers;
    }
}
