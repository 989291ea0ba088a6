package app.ralrivex.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.db.dao.RalriVexDao
import app.fitness.ble.BandSdkService
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.User

/**
 * The user's profile: the stored user, and the "profile" preferences (gender, height, weight, age,
 * posture) from which the band SDK computes calories and distance.
 */
class LocalStorage(private val context: Context) {
    @JvmField
    val database: RalriVexDao = NorvoliaDatabase.getInstance(context).tempDao()

    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE)

    val userLive: LiveData<User?> = database.observeUser()

    /** The affiliation the fan-engagement uploads name. */
    val affiliationId: Long
        get() = context.getSharedPreferences("com.norvolia.core.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
            .getLong("AFFILIATION_KEY", 1)

    /** Writes the stored user's profile for the band. */
    fun setBandAuth(sdk: BandSdkService) {
        NorvoliaDatabase.diskExecutor.execute {
            database.getUser()?.let { UserProfileSaver(this, it, sdk).run() }
        }
    }

    /** Asks the band for its steps again, so that its calories and distance follow the new profile. */
    fun refreshSession(sdk: BandSdkService) {
        sdk.sdk.bbm.requestSync()
    }

    companion object {
        @JvmField
        val MALE_GENDER = "male"
    }
}
