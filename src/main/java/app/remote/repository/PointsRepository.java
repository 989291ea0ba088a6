package app.remote.repository;

import android.content.Context;

import app.ralrivex.repository.RepositoryDeps;

/** The points backend of the referral status requests. */
public final class PointsRepository {
    /** The id of the referral in the temporary config table. */
    public static final String REFERRAL_CONFIG = "referral";

    public final Context context;
    public final RepositoryDeps deps;

    public PointsRepository(Context context, RepositoryDeps deps) {
        this.context = context;
        this.deps = deps;
    }
}
