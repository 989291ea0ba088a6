package app.remote.repository;

import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;
import android.util.Log;

import app.ralrivex.repository.RepositoryDeps;
import app.ralrivex.repository.ClearPointsCacheTask;

import com.norvolia.core.db.local.NorvoliaTemp;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PointsResponseListener implements Response.Listener {
    public final PointsRepository repository;

    public PointsResponseListener(PointsRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onResponse(Object response) {
        PointsRepository repository = this.repository;
        JSONObject loadedResponse = (JSONObject) response;
        Intrinsics.checkNotNullParameter(repository, "this$0");

        Log.d("PointsMasterRepository", loadedResponse.toString());
        try {
            // keeps the JSONException handler reachable for the compiler
            if (false) {
                throw (JSONException) null;
            }
            // optInt gives 0 for a missing or non-numeric statuscode, so such responses skip the
            // cache clear instead of throwing.
            if (loadedResponse.optInt("statuscode", 0) == 200) {
                RepositoryDeps deps = repository.deps;
                Objects.requireNonNull(deps);
                // The clear runs on NorvoliaTemp's write executor; a null deps throws at
                // requireNonNull above and is logged by the generic catch.
                NorvoliaTemp.executor.execute(new ClearPointsCacheTask(deps));
            }
        } catch (JSONException e) {
            Log.d("PointsMasterRepository", "json error", e);
        } catch (Exception e) {
            Log.e("PointsMasterRepository", "error", e);
        }
    }
}
