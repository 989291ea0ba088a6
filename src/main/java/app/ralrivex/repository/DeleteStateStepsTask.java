/*
 * Runnable that, when run, passes its stored list of state step ids to the fitness DAO's
 * mark-synced call; any exception it throws reaches the executing thread.
 */
package app.ralrivex.repository;

import java.util.List;

/** Hands the given state step ids to the fitness DAO. */

public final class DeleteStateStepsTask implements Runnable {

    public DeleteStateStepsTask(FitnessRepository repository, List stateStepIds) {
        this.repository = repository;
        this.stateStepIds = stateStepIds;
    }

    public final FitnessRepository repository;
    public final List stateStepIds;

    @Override
    public final void run() {
        this.repository.fitnessDao.markStateStepsSynced(this.stateStepIds);

    }
}
