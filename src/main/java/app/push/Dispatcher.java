/*
 * Contract for sending a registration with two callbacks; SuccessCallback receives the accepted
 * registration, and ErrorCallback declares no methods.
 */
package app.push;

public interface Dispatcher {

    interface SuccessCallback {
        void onSuccess(PushRegistration acceptedRegistration);
    }

    interface ErrorCallback {
    }

    void dispatch(PushRegistration registration, SuccessCallback callback, ErrorCallback errorHandler);

}
