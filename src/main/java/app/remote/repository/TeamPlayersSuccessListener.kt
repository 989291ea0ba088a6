/*
 * Turns a GetTeamPlayersData answer into Player rows and saves them with SaveFitnessArrayTask, all
 * on the disk executor; an answer without a result list saves nothing.
 */
package app.remote.repository

import app.fitness.model.Player
import app.ralrivex.repository.SaveFitnessArrayTask
import com.android.volley.Response
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.json.ApiHttpResponse
import com.norvolia.core.db.local.entity.json.Players
import org.json.JSONObject

/** Stores the players of the chosen team answered by GetTeamPlayersData, keyed by their server id. */
class TeamPlayersSuccessListener(private val repository: TeamRepository) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        val players = remoteJson.decodeFromString<ApiHttpResponse<Players>>(response.toString())
            .response?.result ?: return
        val home = repository.repository
        NorvoliaDatabase.diskExecutor.execute {
            // With no stored team, the rows are filed under team id 1.
            val teamId = home.ralriVexDao.getTeam()?.id ?: 1
            val user = home.ralriVexDao.getUser()
            val rows = players.map {
                // The player's playerid, converted by toInt, fills both of the id positions of the
                // row.
                Player(it.playerid.toInt(), teamId, it.playerid.toInt(), it.playername, true, true, 0, 0, 0, it.url)
            }.toTypedArray()
            // Run inline because this block is already on the disk executor; with no stored user,
            // the token and sid passed are null.
            SaveFitnessArrayTask(rows, home, user?.tokenId, user?.sid).run()
        }
    }
}
