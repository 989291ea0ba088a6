package app.http.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Helpers shared by the repositories and the React Native bridge. */
object ReactBridgeUtils : KoinComponent {
    /** The one Ktor client of the app, configured by HttpClientConfig. */
    private val httpClient: HttpClient by lazy { HttpClient(Android, HttpClientConfig) }

    @JvmStatic
    fun getClient(): HttpClient = httpClient

    /** This device's Android id. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun deviceId(): String? = Settings.Secure.getString(get<Context>().contentResolver, Settings.Secure.ANDROID_ID)

    /** The phone's maker, model and Android version. */
    @JvmStatic
    fun phoneDeviceInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"
}
