package app.remote.repository;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/** A POST of a JSON body whose answer is a JSON object. */
public final class UploadRequest extends JsonObjectRequest {
    public UploadRequest(JSONObject body, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, url, body, listener, errorListener);
    }
}
