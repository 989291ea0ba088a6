package app.ralrivex.repository;

import android.util.Log;

import app.fitness.model.ActivitySession;
import app.fitness.model.DailyTotals;
import app.fitness.model.WorkoutSummary;

/**
 * [UpdateRalriVexTask] is a Runnable that updates the ralriVexSummary,
 * ralriVexDetail, and ralriVexExtra data in the database when executed.
 *
 * If an exception occurs, the error is logged.
 */
public final class UpdateRalriVexTask implements Runnable {

    /**
     * The fields are final, so a task always writes the references captured at construction.
     */
    public final HomeRepository repository;
    public final WorkoutSummary ralriVexSummary;
    public final ActivitySession ralriVexDetail;
    public final DailyTotals ralriVexExtra;

    /**
     * [UpdateRalriVexTask] constructor
     *
     * @param repository The [HomeRepository] whose DAO is used.
     * @param summary    The updated ralriVexSummary data.
     * @param detail     The updated ralriVexDetail data.
     * @param extra      The updated ralriVexExtra data.
     */
    public UpdateRalriVexTask(HomeRepository repository, WorkoutSummary summary, ActivitySession detail,
            DailyTotals extra) {
        this.repository = repository;
        this.ralriVexSummary = summary;
        this.ralriVexDetail = detail;
        this.ralriVexExtra = extra;
    }

    /**
     * Updates the ralriVexSummary, ralriVexDetail and ralriVexExtra data in
     * the database. If an exception occurs, the error is logged.
     */
    @Override
    public final void run() {
        try {
            // All three values go to the DAO in one call. None is checked for null here.
            repository.ralriVexDao.updateRalriVexData(ralriVexSummary, ralriVexDetail, ralriVexExtra);
        } catch (Exception e) {
            Log.e("HomeRepository", "error in updateRalriVexData ", e);
        }
    }

}
