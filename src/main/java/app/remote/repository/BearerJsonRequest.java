package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request (method 1) that sends a bearer token with its headers.
 */
public final class BearerJsonRequest extends JsonObjectRequest {
    /**
     * Sent after "Bearer " in the Authorization header; the token is not checked here.
     */
    public final String authToken;

    public BearerJsonRequest(String authToken, JSONObject jsonRequest, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, url, jsonRequest, listener, errorListener);
        this.authToken = authToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, and super.getHeaders() is not called, so only these two headers
        // are returned.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + this.authToken);
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
