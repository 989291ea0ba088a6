package app.remote

/**
 * The backend's base URLs. The system property `norvolia.backend` points all three at one server
 * (a run or a test points it at the local replacement); without it they are the app's own hosts.
 */
object Backend {
    private val override: String? get() = System.getProperty("norvolia.backend")

    @JvmStatic
    val service: String get() = override ?: "https://service.example"

    @JvmStatic
    val points: String get() = override ?: "https://points.example"

    @JvmStatic
    val portal: String get() = override ?: "https://portal.example"
}
