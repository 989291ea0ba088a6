/*
 * Installs a response observer on the Ktor client. The observer logs each response's HTTP status
 * through an HttpStatusLogger.
 */
package app.remote;

import io.ktor.client.features.observer.ResponseObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StatusLoggerInstaller extends Lambda implements Function1 {
    public static final StatusLoggerInstaller INSTANCE = new StatusLoggerInstaller();

    @Override
    public Object invoke(Object obj) {
        ResponseObserver.Config observerConfig = (ResponseObserver.Config) obj;
        // A null continuation is allowed here. The coroutine path supplies its own continuation
        // through create().
        HttpStatusLogger httpStatusLogger = new HttpStatusLogger(null);
        observerConfig.onResponse(httpStatusLogger);
        return Unit.INSTANCE;
    }

    public StatusLoggerInstaller() {
        super(1);
    }
}
