package app.push;

import android.app.Application;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's registration with the notification hub: the messaging token as push channel, filled in
 * by the enrichers, handed to the dispatcher.
 */
public class PushHub {
    private static final PushHub instance = new PushHub();

    public Dispatcher dispatcher;
    public final List<Enricher> enrichers = new ArrayList<>();
    private final RegistrationManager.ErrorHandler errorHandler = e -> Log.e("PushHub", "registration failed", e);

    public static PushHub getInstance() {
        return instance;
    }

    public void registerApplication(Application application) {
        enrichers.add(new InstallationIdProvider(application));
        beginInstallationUpdate();
    }

    /** Sends the registration again, as it is now. */
    public void beginInstallationUpdate() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            PushRegistration registration = new PushRegistration();
            registration.pushChannel = token;
            for (Enricher enricher : enrichers) enricher.enrich(registration);
            dispatcher.dispatch(registration, accepted -> Log.d("PushHub", "installation saved " + accepted.installationId), errorHandler);
        });
    }
}
