package app.push;

/**
 * Registers the app with the notification hub; its error handler is the ErrorCallback the
 * dispatchers are given.
 */
public final class RegistrationManager {
    public interface ErrorHandler extends Dispatcher.ErrorCallback {
        void onError(Exception e);
    }
}
