/*
 * Forwards each non-null Long session ID to ServiceUtils.setConnectionId, the same call
 * ConnectionIdObserver makes. Null values are ignored.
 */
package app.activity.observers;

import androidx.lifecycle.Observer;

import app.fitness.heartrate.ServiceUtils;

/**
 * Observe the session Id
 */
public final class SessionIdObserver implements Observer {
    public final ServiceUtils serviceUtils;

    @Override
    public final void onChanged(Object o) {
        Long sessionId = (Long) o;
        if (sessionId != null) {
            serviceUtils.setConnectionId(sessionId);
        }
    }

    public SessionIdObserver(ServiceUtils serviceUtils) {
        this.serviceUtils = serviceUtils;
    }
}
