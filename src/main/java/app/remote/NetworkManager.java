package app.remote;

import android.content.Context;

import com.norvolia.core.ui.OneTimeEvent;

import n.q.c0;

import t.c.c.m_2;
import t.c.c.p_2;
import t.c.c.u_2;

public class NetworkManager {

    public static NetworkManager instance;
    public c0<OneTimeEvent<Boolean>> eventLiveData;
    public static Context appContext;
    public p_2 requestQueue;

    public NetworkManager(Context context) {
        this.eventLiveData = new c0<>(null);
        // Stores the application context, so the static field holds no activity. This must be set
        // before getRequestQueue() runs below.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized, so two first callers cannot build two managers. Later calls ignore their
     * context.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public p_2 getRequestQueue() {
        if (requestQueue == null)
            requestQueue = n.v.a.z(appContext.getApplicationContext());
        return requestQueue;
    }

    public void handleAuthFailure(u_2 error) {
        if (error instanceof t.c.c.a) {
            eventLiveData.i(new OneTimeEvent<>(true));
        }
    }

    /**
     * m_2 errors return first, so they never raise the event even if they are also t.c.c.a.
     */
    public void handleNonServerAuthFailure(u_2 error) {
        if (error instanceof m_2) {
            return;
        }
        if (error instanceof t.c.c.a) {
            eventLiveData.i(new OneTimeEvent<>(true));
        }
    }
}
