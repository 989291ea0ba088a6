package app.remote.repository

import android.util.Log
import app.ralrivex.repository.TeamRepository
import app.remote.Backend
import com.norvolia.core.db.local.entity.json.ApiHttpResponse
import com.norvolia.core.db.local.entity.json.TeamDetails
import io.ktor.client.HttpClient
import io.ktor.client.request.get

/** The fan-fit backend's lists. */
class FanFitApi(private val httpClient: HttpClient, repository: TeamRepository) {

    /** The teams a user can choose; empty when the server can't be reached. */
    suspend fun fetchTeams(): List<TeamDetails> = try {
        httpClient.get<ApiHttpResponse<TeamDetails>>("${Backend.service}/api/TeamDetails/GetAllTeams").response?.result ?: emptyList()
    } catch (e: Exception) {
        Log.e("FanFitApi", "error in fetchTeams", e)
        emptyList()
    }
}
