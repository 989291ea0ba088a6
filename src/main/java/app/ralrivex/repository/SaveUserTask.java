package app.ralrivex.repository;

import android.util.Log;

import java.util.Objects;

import app.remote.repository.TeamRepository;

import com.norvolia.core.db.local.NorvoliaDatabase;
import com.norvolia.core.db.local.entity.User;

/**
 * This class implements the `Runnable` interface to save a user object in the
 * background.
 *
 * The `run` method stores the user through the `ralriVexDao`, queues a
 * {@link RalriVexUpdateTask} and passes the user's token and profile name to
 * the team repository.
 */

public final class SaveUserTask implements Runnable {

    public SaveUserTask(HomeRepository repository, User user) {
        this.repository = repository;
        this.user = user;
    }

    public final HomeRepository repository;
    public final User user;

    @Override
    public final void run() {
        try {
            repository.ralriVexDao.insertUser(user);

            // The update task is queued, not run, so it may execute after validateSignIn below.
            NorvoliaDatabase.diskExecutor
                    .execute(new RalriVexUpdateTask(repository));

            TeamRepository teamRepository = repository.teamRepository;
            String tokenId = user.getTokenId();
            // A null token throws here after the user is already inserted and the update queued.
            // The catch only logs it.
            Objects.requireNonNull(tokenId);
            teamRepository.validateSignIn(tokenId, user.getProfileName(), user);
        } catch (Exception e) {
            Log.e("HomeRepository", "error ", e);
        }
    }
}
