package app.ralrivex.repository

import app.fitness.model.Messages
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** Keeps the user's server id and token in the temporary database, as message SID_MESSAGE. */
class UpdateTempSidTask(private val deps: RepositoryDeps, private val sid: Long, private val tokenId: String) : Runnable {
    override fun run() = runBlocking {
        val text = JSONObject().put("sid", sid).put("tokenId", tokenId).toString()
        deps.fitnessDao.upsertMessage(Messages(SID_MESSAGE, System.currentTimeMillis(), text))
    }

    companion object {
        const val SID_MESSAGE = 7
    }
}
