/*
 * Passes each non-null Long from the observed LiveData to ServiceUtils as the connection ID. Null
 * emissions are dropped and leave the previous ID untouched.
 */
package app.activity.observers;

import androidx.lifecycle.Observer;

import app.fitness.heartrate.ServiceUtils;

/**
 * Listen session connection ID
 */
public final class ConnectionIdObserver implements Observer {
    public final ServiceUtils serviceUtils;

    @Override
    public final void onChanged(Object o) {
        Long sessionConnectionId = (Long) o;
        if (sessionConnectionId != null) {
            serviceUtils.setConnectionId(sessionConnectionId);
        }
    }

    public ConnectionIdObserver(ServiceUtils serviceUtils) {
        this.serviceUtils = serviceUtils;
    }
}
