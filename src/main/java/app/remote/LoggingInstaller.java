/*
 * A function object for Ktor's Logging feature. It routes output through a KtorLogger and uses
 * LogLevel.ALL, which includes headers and bodies.
 */
package app.remote;

import io.ktor.client.features.logging.LogLevel;
import io.ktor.client.features.logging.Logging;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoggingInstaller extends Lambda implements Function1 {
    public static final LoggingInstaller INSTANCE = new LoggingInstaller();

    @Override
    public Object invoke(Object obj) {
        Logging.Config loggingConfig = (Logging.Config) obj;
        // Each invocation creates its own logger; KtorLogger keeps no state.
        KtorLogger ktorLogger = new KtorLogger();
        loggingConfig.setLogger(ktorLogger);
        loggingConfig.setLevel(LogLevel.ALL);
        return Unit.INSTANCE;
    }

    public LoggingInstaller() {
        super(1);
    }
}
