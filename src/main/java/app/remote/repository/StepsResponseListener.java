/*
 * Handles the server's reply to a steps upload. When the JSON field "statuscode" equals 200, it
 * schedules deletion of the given state-steps records on the database's disk executor. Any other
 * status code does nothing, so those records are kept.
 */
package app.remote.repository;

import android.util.Log;

import app.ralrivex.repository.FitnessRepository;
import app.ralrivex.repository.DeleteStateStepsTask;

import com.norvolia.core.db.local.NorvoliaDatabase;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class StepsResponseListener implements Response.Listener<JSONObject> {
    public final FanFitRepository repository;
    /**
     * The ids whose local records are deleted after a 200 reply. They are passed unchanged to
     * DeleteStateStepsTask.
     */
    public final List stateStepsIds;

    @Override
    public final void onResponse(JSONObject obj) {
        FanFitRepository fitRepository = repository;
        List stateStepsIds = this.stateStepsIds;
        JSONObject response = (JSONObject) obj;
        try {
            // A reply without "statuscode", or with a non-integer value, throws a JSONException,
            // which is logged and deletes nothing.
            if (response.getInt("statuscode") == 200) {
                FitnessRepository fitnessRepository = fitRepository.fitnessRepository;
                Objects.requireNonNull(fitnessRepository);
                Executor executor = NorvoliaDatabase.diskExecutor;
                // The deletion runs off the calling thread. onResponse returns before the records
                // are gone.
                executor.execute(new DeleteStateStepsTask(fitnessRepository, stateStepsIds));
            }
        } catch (JSONException e) {
            Log.d("FanFitRepository", "json error");
        } catch (Exception e) {
            // Other exceptions are also caught and logged, including a null fitnessRepository
            // rejected above.
            Log.e("FanFitRepository", "error", e);
        }
    }

    public StepsResponseListener(FanFitRepository repository, List stateStepsIds) {
        this.repository = repository;
        this.stateStepsIds = stateStepsIds;
    }
}
