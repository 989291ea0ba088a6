/*
 * Handles a sync status reply by logging the body and, when statuscode is 200, queuing a
 * TransactionRunner for the repository's RalriVexRepository on NorvoliaDatabase's disk executor.
 * JSON errors and other exceptions are caught and logged separately.
 */
package app.remote.repository;

import com.android.volley.Response;
import android.util.Log;

import app.ralrivex.repository.RalriVexRepository;
import app.ralrivex.repository.TransactionRunner;

import com.norvolia.core.db.local.NorvoliaDatabase;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncStatusListener implements Response.Listener<JSONObject> {
    public final MainRepository repository;

    public SyncStatusListener(MainRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onResponse(JSONObject response) {
        MainRepository repository = this.repository;
        JSONObject loadedResponse = (JSONObject) response;
        Log.d("MainRepository", loadedResponse.toString());
        try {
            // getInt throws JSONException when statuscode is absent or not numeric, so such a
            // reply is logged as "json error" and never treated as 0.
            if (loadedResponse.getInt("statuscode") == 200) {
                RalriVexRepository ralriVexRepository = repository.ralriVexRepository;
                Objects.requireNonNull(ralriVexRepository);
                NorvoliaDatabase.diskExecutor.execute(new TransactionRunner(ralriVexRepository));
            }
        } catch (JSONException e) {
            Log.d("MainRepository", "json error");
        } catch (Exception e) {
            Log.e("MainRepository", "error", e);
        }
    }
}
