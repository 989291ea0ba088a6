package app.remote.repository;

import android.util.Log;

import org.json.JSONArray;

/**
 * Singleton: logs array responses
 */
public final class ArrayResponseLogger implements t.c.c.q_2.b_2 {
    public static final ArrayResponseLogger instance = new ArrayResponseLogger();

    @Override
    public void a(Object response) {
        // Casting throws ClassCastException if this listener receives anything other than a
        // JSONArray.
        JSONArray loadedResponse = (JSONArray) response;
        Log.d("MainRepository", c.c0.c.l_2.j("response: ", loadedResponse));
    }
}
