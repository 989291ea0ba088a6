package app.ralrivex.repository;

import app.fitness.model.ConstantsConfig;
import app.remote.repository.PointsRepository;

/** Forgets the cached referral once the points server has answered for it. */
public final class ClearPointsCacheTask implements Runnable {
    public final RepositoryDeps deps;

    public ClearPointsCacheTask(RepositoryDeps deps) {
        this.deps = deps;
    }

    @Override
    public void run() {
        ConstantsConfig referral = deps.fitnessDao.getConfig(PointsRepository.REFERRAL_CONFIG);
        if (referral != null) {
            deps.fitnessDao.deleteConfig(referral);
        }
    }
}
