package app.remote;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoggingInstaller extends Lambda implements Function1 {
    public static final LoggingInstaller INSTANCE = new LoggingInstaller();

    @Override
    public Object invoke(Object obj) {
        b.a.a.a.w0.i.b_2 loggingConfig = (b.a.a.a.w0.i.b_2) obj;
        // A fresh KtorLogger is made on each invoke. It holds no state, so instances are
        // interchangeable.
        KtorLogger ktorLogger = new KtorLogger();
        loggingConfig.b_5 = ktorLogger;
        b.a.a.a.w0.a level = b.a.a.a.w0.a.ALL;
        loggingConfig.c = level;
        return Unit.INSTANCE;
    }

    public LoggingInstaller() {
        super(1);
    }
}
