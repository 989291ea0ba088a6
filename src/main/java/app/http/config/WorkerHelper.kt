package app.http.config

import androidx.work.Constraints
import androidx.work.NetworkType

/** What the background uploads wait for. */
object WorkerHelper {
    @JvmStatic
    fun getDefaultConstraints(): Constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
}
