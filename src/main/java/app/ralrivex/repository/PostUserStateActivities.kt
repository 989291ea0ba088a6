/*
 * Uploads all locally stored state-step records for the signed-in user. It needs a stored user
 * with an sid and a non-empty token, plus the address from info record 1; otherwise it returns
 * silently. Inside a database transaction, each record becomes a UserStateDetail with a UTC
 * timestamp. The details are wrapped in UserStateActivities and queued as an UploadRequest whose
 * listener gets the record ids.
 */
package app.ralrivex.repository

import androidx.room.withTransaction
import app.remote.Backend
import app.remote.NetworkManager
import app.remote.repository.RepositoryErrorListener
import app.remote.repository.StepsResponseListener
import app.remote.repository.UploadRequest
import com.norvolia.core.db.local.entity.json.StateJsonString
import com.norvolia.core.db.local.entity.json.UserStateActivities
import com.norvolia.core.db.local.entity.json.UserStateDetail
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PostUserStateActivities(private val homeRepository: FitnessRepository) {

    suspend operator fun invoke() {
        val dao = homeRepository.fitnessDao
        val user = dao.getUser() ?: return
        val urlRegister = dao.findInfo(1)?.address ?: return
        val json = homeRepository.json

        if (user.sid == null || user.tokenId == "") {
            // user Id required for this request
            return
        }

        // The time zone is set to UTC so the literal 'Z' suffix is accurate; for example,
        // lastUpdated 0 formats as "1970-01-01T00:00:00.000Z".
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

        homeRepository.database.withTransaction {
            val allStateSteps = dao.getAllStateSteps()
            // The ids keep the same order as allStateSteps and include null for null rows, so the
            // listener receives every fetched id.
            val listOfIds = allStateSteps.map { it?.id }
            val listOfUserStates = allStateSteps.map { stateSteps ->
                stateSteps?.let {
                    val stateJsonString = json.decodeFromString<StateJsonString>(it.stateString)
                    UserStateDetail(it.state, stateJsonString.steps, simpleDateFormat.format(Date(it.lastUpdated)), stateJsonString.far)
                }
            }
            val arrayList = ArrayList<UserStateDetail>()
            arrayList.addAll(listOfUserStates.filterNotNull())
            // When no records exist, nothing is queued.
            if (arrayList.isNotEmpty()) {
                val fitnessRemote = homeRepository.fitnessRemote
                val userStates = UserStateActivities(user.sid, 3, urlRegister, arrayList)
                val userDetailsString = Json.encodeToString(userStates)
                val jsonObject = JSONObject(userDetailsString)
                val listener = StepsResponseListener(fitnessRemote, listOfIds)
                val errorListener = RepositoryErrorListener(fitnessRemote)
                val uploadRequest = UploadRequest(jsonObject, "${Backend.portal}/api/Fitness/CreateUserStateActivities", listener, errorListener)
                val instance = NetworkManager.getInstance(fitnessRemote.context)
                // The request is only added to the queue here, so the transaction ends before any
                // network reply arrives.
                instance.requestQueue.add(uploadRequest)
            }
        }

    }

}
