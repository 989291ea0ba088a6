/*
 * Writes a server-assigned session id into a stored fitness activity. The record is looked up by
 * its start time. When it is found, the id is set on the challenge, the challenge is serialized
 * again into commonJson, lastSynced is stamped and the record is updated. When it is missing,
 * nothing happens. Nothing here catches exceptions.
 */
package app.ralrivex.repository;

import kotlinx.serialization.json.Json;
import android.util.Log;

import app.fitness.model.FitnessActivity;

import com.norvolia.core.db.local.entity.json.FitnessChallenge;

public final class UpdateSessionIdTask implements Runnable {

    public UpdateSessionIdTask(FitnessRepository repository, long sessionStartTime, FitnessChallenge fitnessChallenge,
            Long sessionId) {
        this.repository = repository;
        this.sessionStartTime = sessionStartTime;
        this.fitnessChallenge = fitnessChallenge;
        this.sessionId = sessionId;
    }

    public final FitnessRepository repository;
    public final long sessionStartTime;
    public final FitnessChallenge fitnessChallenge;
    public final Long sessionId;

    @Override
    public final void run() {
        // The start time is the lookup key, so the activity must already have been stored under
        // that exact value.
        FitnessActivity fitnessSession = repository.fitnessDao.findEventById(sessionStartTime);
        if (fitnessSession != null) {
            // Add the session ID returned from server
            fitnessChallenge.setSessionId(sessionId);

            // Update the session with the modified FitnessChallenge containing the session
            // ID
            Json json = repository.json;
            // This replaces the whole stored JSON, so every field in the challenge object is
            // written back, not only the id.
            String updatedCommonJson = json.encodeToString(FitnessChallenge.Companion.serializer(), fitnessChallenge);
            fitnessSession.commonJson = updatedCommonJson;
            fitnessSession.lastSynced = System.currentTimeMillis();
            repository.fitnessDao.updateFitnessSession(fitnessSession);
            Log.d("FitnessRepository", "session Id from server updated");
        }
    }
}
