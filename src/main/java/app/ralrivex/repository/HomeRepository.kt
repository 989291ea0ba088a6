package app.ralrivex.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.db.dao.EngageDao
import app.db.dao.RalriVexDao
import app.fitness.ble.BandSdkService
import app.http.config.ReactBridgeUtils
import app.remote.AuthUserDetailsProvider
import app.remote.NetworkManager
import app.remote.repository.AuthorizedUserDetailsRequest
import app.remote.repository.TeamFetchErrorListener
import app.remote.repository.TeamRepository
import app.remote.repository.UserDetailsSuccessListener
import app.remote.repository.UserRemoteRepository
import app.remote.Backend
import com.android.volley.Request
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.Team
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.ui.OneTimeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The user, the chosen team and its players: kept in NorvoliaDatabase and synchronised with the
 * backend (sign-in, user details, team players, fan-engagement details).
 */
class HomeRepository(context: Context) : KoinComponent {
    private val appContext: Context = context.applicationContext
    private val database = NorvoliaDatabase.getInstance(context)

    @JvmField
    val ralriVexDao: RalriVexDao = database.tempDao()

    val homeDao: EngageDao = database.stateDao()

    /** The heart-rate source the user chose: 1 band, 2 Google Fit, 3 phone, 5 dongle. */
    val hrPreference: LiveData<Long> = ralriVexDao.observeHrPref()

    @JvmField
    val repositoryDeps = RepositoryDeps(appContext)

    /** Raised once the server's id of the user is stored. */
    @JvmField
    val eventLiveData = MutableLiveData<OneTimeEvent<Boolean>>()

    /** The sign-in token's expiry, in epoch milliseconds. */
    val events = MutableSharedFlow<OneTimeEvent<Long>>(replay = 1)

    @JvmField
    val teamRepository = TeamRepository(appContext, this)

    val userRemote = UserRemoteRepository(ReactBridgeUtils.getClient())

    var authUserDetailsProvider: AuthUserDetailsProvider? = null
        private set

    fun setAuthUser(provider: AuthUserDetailsProvider) {
        authUserDetailsProvider = provider
    }

    suspend fun insertOrUpdateUser(tokenId: String, displayName: String?, type: Int, storage: LocalStorage, sdkManager: BandSdkService) =
        InsertOrUpdateUserCoroutine(this, tokenId, displayName, type, storage, sdkManager)()

    fun currentUser(): User? = ralriVexDao.getUser()

    fun updateUser(user: User) = ralriVexDao.updateUser(user)

    /** Off the main thread, where the view model calls it and Room refuses the write. */
    suspend fun updateHrPref(prefId: Int) = withContext(Dispatchers.IO) { UpdateHrPrefBlock(this@HomeRepository, prefId)() }

    fun updateLocation(latitude: Double, longitude: Double) {
        val user = ralriVexDao.getUser() ?: return
        user.latitude = latitude
        user.longitude = longitude
        ralriVexDao.updateUser(user)
    }

    /** Makes the team with this server id the chosen one and loads its players. */
    fun setTeam(teamId: Long) {
        val team = ralriVexDao.getTeam() ?: Team(1, "Select Team", null)
        team.teamIdServer = teamId
        ralriVexDao.insertTeam(team)
        teamRepository.fetchTeamPlayers(team)
    }

    fun teamFlow(): Flow<List<Team>> = ralriVexDao.observeTeams()

    /** Deactivates the user on the backend and clears the local tables. */
    suspend fun deleteUser() = coroutineScope { with(DeleteUserCoroutine(this@HomeRepository)) { invoke() } }

    fun submit(request: Request<*>) {
        NetworkManager.getInstance(appContext).requestQueue.add(request)
    }

    /** The user-details request again; a second failure is only logged. */
    fun buildDetailsRequest(tokenId: String, profileName: String?, loginType: Int): Request<*> =
        AuthorizedUserDetailsRequest(
            tokenId, "${Backend.service}/api/User/GetAllUserDetailsByIdToken",
            UserDetailsSuccessListener(profileName, tokenId, loginType, teamRepository, get(), get()),
            TeamFetchErrorListener(teamRepository)
        )
}
