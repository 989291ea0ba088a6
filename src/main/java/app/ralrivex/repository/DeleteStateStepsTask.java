package app.ralrivex.repository;

import java.util.List;

/** Hands the given state step ids to the fitness DAO. */

public final class DeleteStateStepsTask implements Runnable {

    public DeleteStateStepsTask(BreathingRecorder repository, List stateStepIds) {
        this.repository = repository;
        this.stateStepIds = stateStepIds;
    }

    public final BreathingRecorder repository;
    public final List stateStepIds;

    @Override
    public final void run() {

        c.c0.c.l_2.e(this.repository, "this$0");
        c.c0.c.l_2.e(this.stateStepIds, "$stateStepsIds");
        // There is no catch here, so DAO failures reach whatever runs this task, unlike the
        // sibling tasks.
        this.repository.fitnessDao.deleteStateSteps(this.stateStepIds);

    }
}
