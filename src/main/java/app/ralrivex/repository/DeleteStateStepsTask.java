package app.ralrivex.repository;

import kotlin.jvm.internal.Intrinsics;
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

        Intrinsics.checkNotNullParameter(this.repository, "this$0");
        Intrinsics.checkNotNullParameter(this.stateStepIds, "$stateStepsIds");
        // There is no catch here, so DAO failures reach whatever runs this task, unlike the
        // sibling tasks.
        this.repository.fitnessDao.markStateStepsSynced(this.stateStepIds);

    }
}
