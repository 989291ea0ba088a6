package app.push;

/**
 * Passes a registration on only once it has a push channel (the messaging token); one without
 * goes to the error handler.
 */
public class PushChannelValidator implements Dispatcher {
    public final Dispatcher delegate;

    public PushChannelValidator(Dispatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dispatch(PushRegistration registration, SuccessCallback callback, ErrorCallback errorHandler) {
        if (registration.pushChannel == null || registration.pushChannel.isEmpty()) {
            ((RegistrationManager.ErrorHandler) errorHandler).onError(new IllegalArgumentException("no push channel"));
            return;
        }
        delegate.dispatch(registration, callback, errorHandler);
    }
}
