/*
 * A process-wide holder for one Volley request queue and an auth-failure event stream. getInstance
 * is synchronized and builds the singleton once, from whichever context it first receives. Later
 * contexts are ignored. The error listeners call the handle methods, which post a
 * OneTimeEvent(true) to eventLiveData so observers can react to failed authorization.
 */
package app.remote;

import com.android.volley.VolleyError;
import android.content.Context;

import com.norvolia.core.ui.OneTimeEvent;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.Volley;

public class NetworkManager {

    public static NetworkManager instance;
    public MutableLiveData<OneTimeEvent<Boolean>> eventLiveData;
    /**
     * Static, so any direct constructor call overwrites it for every instance. It always holds an
     * application context rather than the one passed in.
     */
    public static Context appContext;
    public RequestQueue requestQueue;

    public NetworkManager(Context context) {
        // The LiveData starts with a null value, so observers see null until the first auth
        // failure is posted.
        this.eventLiveData = new MutableLiveData<>(null);
        appContext = context.getApplicationContext();
        // Must come after appContext is set, because getRequestQueue reads it to build the queue.
        requestQueue = getRequestQueue();
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created lazily on first use and reused afterwards.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        return requestQueue;
    }

    public void handleAuthFailure(VolleyError error) {
        if (error instanceof AuthFailureError) {
            // postValue can be called from any thread and delivers on the main thread. If several
            // failures post before delivery, observers receive only the last one.
            eventLiveData.postValue(new OneTimeEvent<>(true));
        }
    }

    /**
     * Server errors return first, so they never raise the event even if they are also auth failures.
     */
    public void handleNonServerAuthFailure(VolleyError error) {
        if (error instanceof ServerError) {
            return;
        }
        if (error instanceof AuthFailureError) {
            eventLiveData.postValue(new OneTimeEvent<>(true));
        }
    }
}
