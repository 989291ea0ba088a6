/*
 * Reconciles the locally stored user with a new sign-in token and profile details. With no stored
 * user, it hands off to fetchAllUserDetails. With the same token, it stops unless the profile type
 * is 5. Otherwise it updates the name, image, login type and device info, saves the user, then
 * calls validateSignIn with a role taken from the login type. Any exception is only logged.
 */
package app.ralrivex.repository

import android.util.Log
import app.fitness.ble.BandSdkService
import app.activity.observers.Defaults
import app.http.config.ReactBridgeUtils
import com.norvolia.core.db.local.entity.json.SignInRequest

class InsertOrUpdateUserCoroutine(
    private val repository: HomeRepository, private val tokenId: String,
    private val profileName: String?,
    private val profileType: Int,
    private val storage: LocalStorage,
    private val service: BandSdkService
) {

    suspend operator fun invoke() {
        try {
            val user = repository.ralriVexDao.getUser()

            if (user == null) {
                repository.teamRepository.fetchAllUserDetails(tokenId, profileName, profileType, storage, service)
                return
            }
            if (user.tokenId == tokenId && profileType != 5) {
                return
            }

            user.tokenId = tokenId
            // A stored name is normally kept. The exception is the next block: a stored login type
            // of 5 followed by a non-5 type, where a non-empty incoming name overwrites it.
            if (!profileName.isNullOrEmpty() && user.profileName == null) {
                user.profileName = profileName
            }

            if (user.loginType == 5 && profileType != 5) {
                if (!profileName.isNullOrEmpty()) {
                    user.profileName = profileName
                }
            }
            repository.authUserDetailsProvider?.let { provider ->
                if (provider.getCurrentUser().photoUrl != null && user.profileImgUrl == null) {
                    user.profileImgUrl = provider.getCurrentUser().photoUrl
                }
            }
            // A profileType of zero or below leaves the stored login type unchanged.
            if (profileType > 0) {
                user.loginType = profileType
            }
            ReactBridgeUtils.deviceId()?.let { user.deviceId = it }
            user.phoneDeviceInfo = ReactBridgeUtils.phoneDeviceInfo()
            user.lastUpdated = System.currentTimeMillis()
            repository.ralriVexDao.saveUser(user)

            // This reads the login type after the update above, so a stored 5 with a new type of 3
            // gives roleId 3.
            val roleId = if (user.loginType == 5) {
                Defaults.DEFAULT_DURATION.toLong()
            } else {
                3L
            }
            repository.userRemote.validateSignIn(
                tokenId, SignInRequest(
                    roleId,
                    user.profileName,
                    user.latitude,
                    user.longitude
                )
            )
        } catch (e: Exception) {
            Log.e("HomeRepository", "error ", e)
        }
    }
}
