package app.http.config

import app.remote.ContentTypeInstaller
import app.remote.JsonInstaller
import app.remote.LoggingInstaller
import app.remote.StatusLoggerInstaller

/**
 * Installs JSON, logging, status-logging and content-type plugins on every client configured with
 * this block.
 */
val HttpClientConfig: app.http.config.HttpClientConfig<*>.() -> Unit = {
    install(b.a.a.a.b.c_2.a_4, JsonInstaller(this))
    install(b.a.a.a.w0.i.a_4, LoggingInstaller)
    install(b.a.a.a.x0.d.a_4, StatusLoggerInstaller)
    install(b.a.a.a.i.a, ContentTypeInstaller)
}
