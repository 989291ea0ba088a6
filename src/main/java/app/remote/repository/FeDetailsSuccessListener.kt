/*
 * Decodes a GetFEDetailsByTeamId answer and saves only its first result through stateDao on the
 * disk executor; an answer with no response or an empty result saves nothing.
 */
package app.remote.repository

import android.util.Log
import com.android.volley.Response
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.json.ApiHttpResponse
import com.norvolia.core.db.local.entity.json.FEDetails
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** Saves the team's fan-engagement details answered by GetFEDetailsByTeamId. */
class FeDetailsSuccessListener(private val repository: TeamRepository) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        val details = remoteJson.decodeFromString<ApiHttpResponse<FEDetails>>(response.toString())
            .response?.result?.firstOrNull() ?: return
        NorvoliaDatabase.diskExecutor.execute {
            try {
                // runBlocking lets the suspend DAO call run on the executor thread; a failing save
                // is only logged and is not retried.
                runBlocking { NorvoliaDatabase.getInstance(repository.context).stateDao().saveDetails(details) }
            } catch (e: Exception) {
                Log.e("TeamRepository", "error saving FE details", e)
            }
        }
    }
}
