/*
 * Handles the JSON reply of a points request by logging the whole body and, only when it reports
 * statuscode 200, queuing a ClearPointsCacheTask built from the repository's deps. Failures on
 * that path are logged, not rethrown.
 */
package app.remote.repository;

import com.android.volley.Response;
import android.util.Log;

import app.ralrivex.repository.RepositoryDeps;
import app.ralrivex.repository.ClearPointsCacheTask;

import com.norvolia.core.db.local.NorvoliaTemp;

import java.util.Objects;

import org.json.JSONObject;

public final class PointsResponseListener implements Response.Listener<JSONObject> {
    public final PointsRepository repository;

    public PointsResponseListener(PointsRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onResponse(JSONObject loadedResponse) {
        PointsRepository repository = this.repository;
        Log.d("PointsMasterRepository", loadedResponse.toString());
        try {
            // optInt yields 0 for a missing or non-numeric statuscode, so such a reply, like one
            // carrying 500, takes no action and throws nothing.
            if (loadedResponse.optInt("statuscode", 0) == 200) {
                RepositoryDeps deps = repository.deps;
                Objects.requireNonNull(deps);
                // The clear runs on NorvoliaTemp's write executor; a null deps throws at
                // requireNonNull above and is logged by the generic catch.
                NorvoliaTemp.executor.execute(new ClearPointsCacheTask(deps));
            }
        } catch (Exception e) {
            Log.e("PointsMasterRepository", "error", e);
        }
    }
}
