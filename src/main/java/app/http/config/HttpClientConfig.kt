/*
 * Ktor client setup block for the Android engine that installs JSON, logging, response observation
 * and default-request features. Each feature is configured by a separate installer object.
 */
package app.http.config

import app.remote.ContentTypeInstaller
import app.remote.JsonInstaller
import app.remote.LoggingInstaller
import app.remote.StatusLoggerInstaller
import io.ktor.client.engine.android.AndroidEngineConfig
import io.ktor.client.features.DefaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.logging.Logging
import io.ktor.client.features.observer.ResponseObserver
import io.ktor.client.request.HttpRequestBuilder

/**
 * JsonInstaller is built around the client config receiver itself, while the other installers are
 * shared instances cast to each feature's configuration lambda type.
 */
@Suppress("UNCHECKED_CAST")
val HttpClientConfig: io.ktor.client.HttpClientConfig<AndroidEngineConfig>.() -> Unit = {
    install(JsonFeature, JsonInstaller(this) as JsonFeature.Config.() -> Unit)
    install(Logging, LoggingInstaller.INSTANCE as Logging.Config.() -> Unit)
    install(ResponseObserver, StatusLoggerInstaller.INSTANCE as ResponseObserver.Config.() -> Unit)
    install(DefaultRequest, ContentTypeInstaller.INSTANCE as HttpRequestBuilder.() -> Unit)
}
