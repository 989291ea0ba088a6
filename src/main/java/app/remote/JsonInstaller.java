/*
 * Configures the client's JSON feature. It installs a kotlinx serializer whose Json starts from
 * Json.Default and is adjusted by JsonConfig. In the same invocation it adds the EngineConfig
 * timeouts to the client configuration it was built with, so installing JSON also applies those
 * timeouts.
 */
package app.remote;

import io.ktor.client.HttpClientConfig;
import io.ktor.client.engine.android.AndroidEngineConfig;
import io.ktor.client.features.json.JsonFeature;
import io.ktor.client.features.json.serializer.KotlinxSerializer;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public final class JsonInstaller extends Lambda implements Function1 {
    /**
     * The client configuration the timeout block is added to. It is fixed at construction.
     */
    public final HttpClientConfig<AndroidEngineConfig> clientHolder;

    @Override
    public Object invoke(Object obj) {
        JsonFeature.Config featureConfig = (JsonFeature.Config) obj;
        featureConfig.setSerializer(new KotlinxSerializer(JsonKt.Json(Json.Default, JsonConfig.INSTANCE)));
        HttpClientConfig<AndroidEngineConfig> clientConfig = this.clientHolder;
        EngineConfig engineConfig = EngineConfig.INSTANCE;
        // A null client configuration throws here, after the serializer has already been set on
        // the feature config.
        Objects.requireNonNull(clientConfig);
        // Chains the existing engine block with the timeout block.
        clientConfig.engine(engineConfig);
        return Unit.INSTANCE;
    }

    public JsonInstaller(HttpClientConfig<AndroidEngineConfig> clientConfig) {
        super(1);
        this.clientHolder = clientConfig;
    }
}
