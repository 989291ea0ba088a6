/*
 * A function object that sets the Android engine's connect and socket timeouts to 60000 ms each.
 * JsonInstaller registers it on the client's engine configuration.
 */
package app.remote;

import io.ktor.client.engine.android.AndroidEngineConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class EngineConfig extends Lambda implements Function1 {
    public static final EngineConfig INSTANCE = new EngineConfig();

    @Override
    public Object invoke(Object obj) {
        AndroidEngineConfig engineConfig = (AndroidEngineConfig) obj;
        engineConfig.setConnectTimeout(60000);
        // The socket timeout limits inactivity between reads, while the line above bounds only
        // connection setup.
        engineConfig.setSocketTimeout(60000);
        return Unit.INSTANCE;
    }

    public EngineConfig() {
        super(1);
    }
}
