package app.ralrivex.repository;

import android.util.Log;

import com.norvolia.core.db.local.NorvoliaTemp;
import com.norvolia.core.db.local.entity.User;
import com.norvolia.core.ui.OneTimeEvent;

/**
 * This is a Runnable that updates the SID value of the stored user.
 * 
 * If the user is not null, the SID value is updated, the user is saved in
 * the database, an {@link UpdateTempSidTask} is queued and an event is posted.
 * Otherwise, an error is logged and the method returns.
 */

public final class UpdateSidTask implements Runnable {

    public UpdateSidTask(HomeRepository repository, Long userId) {
        this.repository = repository;
        this.userId = userId;
    }

    public final HomeRepository repository;
    public final Long userId;

    @Override
    public final void run() {
        try {
            User user = repository.ralriVexDao.getUser();
            // Without a stored user, nothing is written and no event is posted.
            if (user == null) {
                Log.e("HomeRepository", "user is null");
            } else {
                // userId may be null at this point; it is only checked further down.
                user.setSid(userId);
                user.setLastUpdated(System.currentTimeMillis());
                repository.ralriVexDao.updateUser(user);

                RepositoryDeps repositoryDeps = repository.repositoryDeps;
                // A null repositoryDeps, userId or tokenId throws after updateUser has already
                // written. The temp task and the event are then skipped.
                long sid = userId;

                String tokenId = user.getTokenId();
                // The temp copy is only queued, so the event below can be posted before it runs.
                NorvoliaTemp.executor.execute(new UpdateTempSidTask(repositoryDeps, sid, tokenId));

                repository.eventLiveData.postValue(new OneTimeEvent<>(true));
            }
        } catch (Exception e) {
            Log.e("HomeRepository", "error ", e);
        }
    }
}
