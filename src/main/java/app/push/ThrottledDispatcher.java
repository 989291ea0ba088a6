package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.norvolia.core.R;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThrottledDispatcher implements Dispatcher {

    public final ScheduledExecutorService executor;
    public Dispatcher delegate;

    public ScheduledFuture<?> scheduled;
    public SharedPreferences preferences;

    public long delayMillis;
    public long throttleMillis;

    public ThrottledDispatcher(Context context, Dispatcher delegate) {
        this.executor = Executors.newScheduledThreadPool(1);
        this.delegate = delegate;
        this.delayMillis = DateUtils.SECOND_IN_MILLIS * 2;
        this.throttleMillis = DateUtils.DAY_IN_MILLIS;
        this.preferences = context.getSharedPreferences(context.getString(R.string.installation_enrichment_file_key), Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    @Override
    public synchronized void dispatch(final PushRegistration registration, final SuccessCallback successCallback, final ErrorCallback errorCallback) {

        if (scheduled != null && !scheduled.isDone()) {
            // if a registration was already sent (i.e. not "done") and the process has not completed,
            // cancel the old one so it not steps on this one.
            scheduled.cancel(true);
        }

        final int hash = registration.hashCode();
        final int lastAcceptedHash = preferences.getInt("lastAcceptedHash", 0);
        final boolean isSame = lastAcceptedHash != 0 && lastAcceptedHash == hash;
        final long now = new Date().getTime();
        final long nextAccepted = preferences.getLong("lastAcceptedTimestamp", Long.MIN_VALUE) + throttleMillis;
        final boolean isThrottled = now < nextAccepted;

        if (isSame && isThrottled) {
            // it is the same message being sent as the last accepted message and we are still throttled
            // just drop the message
            return;
        }

        // otherwise schedule the message
        scheduled = executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    Dispatcher.SuccessCallback cb = new Dispatcher.SuccessCallback() {
                        @Override
                        public void onSuccess(PushRegistration acceptedRegistration) {
                            // save the registration details once we successfully dispatch
                            preferences.edit().putInt("lastAcceptedHash", hash).apply();
                            preferences.edit().putLong("lastAcceptedTimestamp", now).apply();
                            successCallback.onSuccess(acceptedRegistration);
                        }
                    };
                    delegate.dispatch(registration, cb, errorCallback);
                } catch (Exception e) {
                    ((RegistrationManager.ErrorHandler) errorCallback).onError(e);
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
