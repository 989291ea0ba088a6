/*
 * Shared Volley success listener that only writes each JSON array reply to the debug log under the
 * MainRepository tag, without parsing it.
 */
package app.remote.repository;

import com.android.volley.Response;
import android.util.Log;

import org.json.JSONArray;

/**
 * Singleton: logs array responses
 */
public final class ArrayResponseLogger implements Response.Listener<JSONArray> {
    public static final ArrayResponseLogger instance = new ArrayResponseLogger();

    @Override
    public void onResponse(JSONArray response) {
        Log.d("MainRepository", "response: " + response);
    }
}
