package app.remote.repository

import kotlinx.serialization.json.Json

/** How the Volley listeners decode the backend's answers: unknown keys are skipped. */
internal val remoteJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
}
