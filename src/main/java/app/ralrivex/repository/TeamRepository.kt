/*
 * Builds a LiveData of teams that calls the remote API, stores a non-empty result as JSON in the
 * local message table under a fixed key, then reads that row back. One lenient Json instance does
 * both the encoding and the decoding. It is assigned in init before the liveData block is built.
 * allTeams is set only once that block runs, so reading it before an observer starts the fetch
 * throws.
 */
package app.ralrivex.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import app.fitness.model.Messages
import app.fan.core.data.local.dao.TempDao
import app.http.config.ReactBridgeUtils
import app.remote.repository.FanFitApi
import com.norvolia.core.db.local.entity.json.TeamDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.coroutines.EmptyCoroutineContext

class TeamRepository(
    private val context: Context,
    homeRepository: HomeRepository,
    private val dao: TempDao
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("com.norvolia.core.PREFERENCE_FILE_KEY",
        Context.MODE_PRIVATE)

    companion object {
        // Message id used for both writing and reading the cached team list.
        private const val FAN_ENGAGE_TEAM_LIST = 6
    }

    private val preference = TeamCategoryPreference(prefs)
    private val _syncOutcome = MutableLiveData<SyncOutcome>(SyncOutcome.Loading.instance)
    private val remoteSource = FanFitApi(ReactBridgeUtils.getClient(), this)

    val json: Json

    // Teams read back from the local message cache
    lateinit var allTeams: List<TeamDetails>
    val allTeamsLive: LiveData<List<TeamDetails>>

    private val _injuryTeams = MutableLiveData<Any?>(null)
    private val _syncState = MutableLiveData<SyncState>(SyncState.Idle.instance)
    private val _completions = MutableLiveData<Any?>(null)

    init {
        // ignoreUnknownKeys lets JSON with extra fields decode, and encodeDefaults = false leaves
        // default-valued fields out of the stored text.
        json = Json {

            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = false
        }

        // Emits the fetched teams, caches a non-empty result, and falls back to the cached copy when the fetch is empty
        allTeamsLive = liveData(context = EmptyCoroutineContext, timeoutInMs = 5000) {
            // Runs on the IO dispatcher because both the network fetch and the DAO calls block.
            withContext(Dispatchers.IO) {
                val teams = remoteSource.fetchTeams()
                emit(teams)
                if (teams.isNotEmpty()) {
                    val msg = Messages(
                        FAN_ENGAGE_TEAM_LIST, System.currentTimeMillis(),
                        json.encodeToString<List<TeamDetails>>(teams)
                    )
                    dao.insertMessage(msg)
                }
                // The row is read back even after a fresh insert, so allTeams mirrors what is
                // stored. With no row, it becomes an empty list.
                val m = dao.getMessage(FAN_ENGAGE_TEAM_LIST)
                allTeams = m?.textJson?.let { var result = json.decodeFromString<List<TeamDetails>>(it)
                result} ?: emptyList()
                // Example: the fetch returns an empty list and the cache holds 3 teams. The empty
                // list is emitted first, then the 3 cached teams.
                if (teams.isEmpty() && allTeams.isNotEmpty()) {
                    emit(allTeams)
                }
            }
        }
    }
}
