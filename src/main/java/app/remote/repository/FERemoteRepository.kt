/*
 * Fetches FE details for a team from the backend dashboard endpoint and returns the first result,
 * or null. The no-argument overload reads the current user's token and the team's server id
 * through the DAO, then delegates to the overload that sends the bearer-authorized GET. Both
 * overloads log and swallow exceptions, so a null result can mean a failure as well as no data.
 */
package app.remote.repository

import android.util.Log
import app.remote.Backend
import app.db.dao.RalriVexDao
import com.norvolia.core.db.local.entity.json.ApiHttpResponse
import com.norvolia.core.db.local.entity.json.FEDetails
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header

class FERemoteRepository(private val client: HttpClient, private val homeDao: RalriVexDao) {

    suspend fun getFEDetailsByTeamId(deviceToken: String, teamId: Long): FEDetails? {
        try {
            val urlString =
                "${Backend.service}/api/Dashboard/GetFEDetailsByTeamId?teamId=${teamId}"

            val map: ApiHttpResponse<FEDetails> = client.get(urlString) {
                header("Authorization", "Bearer $deviceToken")
                header("Content-Type", "application/json; charset=utf-8")

            }
            // An absent or empty result list yields null rather than an index error from get(0).
            return map.response?.result?.takeIf { it.isNotEmpty() }?.get(0)

        } catch (e: Exception) {
            Log.e("FERemoteRepository", "error in getFanEmote ", e)
        }
        return null
    }

    suspend fun getFEDetailsByTeamId(): FEDetails? {
        try {
            val currentUser = homeDao.getCurrentUser()
            val teamToken = currentUser?.tokenId
            if(teamToken!=null){
                val team = homeDao.getTeam()
                // If the team or its server id is null, the block is skipped and the method falls
                // through to return null.
                team?.teamIdServer?.let {teamId->
                    return getFEDetailsByTeamId(
                        teamToken,
                        teamId
                    )
                }

            }

        } catch (e: Exception) {
            Log.e("FERemoteRepository", "error in getFanEmote ", e)
        }
        return null
    }

}
