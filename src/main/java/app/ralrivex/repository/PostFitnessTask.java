package app.ralrivex.repository;

import android.util.Log;

import app.fitness.model.FitnessBP;
import app.fitness.model.FitnessHR;
import app.fitness.model.FitnessSCD;

import java.util.List;

/**
 * Stamps the given records with the current time as their last sync time.
 * 
 * @property scdList List of scd records
 * @property hrList List of heart rate records
 * @property bpList List of blood pressure records
 */

public final class PostFitnessTask implements Runnable {

    public PostFitnessTask(List scdList, List hrList, List bpList, FitnessRepository repository) {
        this.scdList = scdList;
        this.hrList = hrList;
        this.bpList = bpList;
        this.repository = repository;
    }

    public final List scdList;
    public final List hrList;
    public final List bpList;
    public final FitnessRepository repository;

    @Override
    public final void run() {
        try {
            // One timestamp is shared by all three lists, so records from one post carry the same
            // lastSynced.
            long syncTime = System.currentTimeMillis();

            // Update SCD records
            for (FitnessSCD scd : (Iterable<FitnessSCD>) scdList) {
                // Null entries are skipped rather than ending the loop. An element of the wrong
                // type raises ClassCastException, which the catch below logs.
                if (scd == null)
                    continue;
                scd.lastSynced = syncTime;
                repository.fitnessDao.updateScd(scd);
            }

            // Update HR records
            for (FitnessHR hr : (Iterable<FitnessHR>) hrList) {
                if (hr == null)
                    continue;
                hr.lastSynced = syncTime;
                repository.fitnessDao.updateHr(hr);
            }

            // Update BP records
            for (FitnessBP bp : (Iterable<FitnessBP>) bpList) {
                if (bp == null)
                    continue;
                bp.lastSynced = syncTime;
                repository.fitnessDao.updateBp(bp);
            }

        } catch (Exception e) {
            // An exception stops all remaining updates, including the later lists. Records already
            // written keep the new timestamp.
            Log.e("FitnessRepository", "error in post Fitness", e);
        }
    }
}
