/*
 * Forwards every Ktor log message to the Android verbose log under the tag "Logger Ktor =>".
 */
package app.remote;

import android.util.Log;

import io.ktor.client.features.logging.Logger;

public final class KtorLogger implements Logger {
    @Override
    public void log(String message) {
        Log.v("Logger Ktor =>", message);
    }
}
