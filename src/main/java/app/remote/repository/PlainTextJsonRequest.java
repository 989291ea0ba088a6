/*
 * A Volley request with no body and no Authorization header. It sends only accept: text/plain. The
 * reply must still parse as a JSONObject, or Volley reports a ParseError to the error listener.
 */
package app.remote.repository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Method 0 below is GET.
 */
public final class PlainTextJsonRequest extends JsonObjectRequest {
    public PlainTextJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(0, url, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "text/plain");
        return headers;
    }
}
