/*
 * Handles a GetAllUserDetailsByIdToken answer on a first sign-in. It builds a User from the first
 * result together with the sign-in's own token, login type and profile name. It then queues
 * SaveUserTask and then UserProfileSaver on the disk executor. The same User object goes to both
 * tasks.
 */
package app.remote.repository

import app.fitness.ble.BandSdkService
import app.http.config.ReactBridgeUtils
import app.ralrivex.repository.LocalStorage
import app.ralrivex.repository.SaveUserTask
import app.ralrivex.repository.UserProfileSaver
import com.android.volley.Response
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.db.local.entity.json.ApiHttpResponse
import com.norvolia.core.db.local.entity.json.UserDetails
import org.json.JSONObject

/**
 * A first sign-in: builds the user from the details GetAllUserDetailsByIdToken answered, saves it
 * (which also validates the sign-in) and hands its profile to the band.
 */
class UserDetailsSuccessListener(
    private val profileName: String?,
    private val tokenId: String,
    private val loginType: Int,
    private val repository: TeamRepository,
    private val storage: LocalStorage,
    private val sdk: BandSdkService
) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        // A missing response or empty result still yields a user, just with null sid, mobile and
        // email.
        val details = remoteJson.decodeFromString<ApiHttpResponse<UserDetails>>(response.toString())
            .response?.result?.firstOrNull()
        // lastUpdated is the moment the answer arrived, and the device id and phone info come from
        // ReactBridgeUtils rather than from the server.
        val user = User(
            tokenId = tokenId,
            sid = details?.sid,
            lastUpdated = System.currentTimeMillis(),
            loginType = loginType,
            profileName = profileName,
            mobile = details?.mobilenumber,
            email = details?.email,
            deviceId = ReactBridgeUtils.deviceId(),
            phoneDeviceInfo = ReactBridgeUtils.phoneDeviceInfo()
        )
        // The save is queued before the profile is handed to the band.
        NorvoliaDatabase.diskExecutor.execute(SaveUserTask(repository.repository, user))
        NorvoliaDatabase.diskExecutor.execute(UserProfileSaver(storage, user, sdk))
    }
}
