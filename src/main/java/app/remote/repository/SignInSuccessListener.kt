/*
 * Takes userSignUpId from a ValidateSignIn answer and hands it to UpdateSidTask on the disk
 * executor; without that id nothing is written.
 */
package app.remote.repository

import app.ralrivex.repository.UpdateSidTask
import com.android.volley.Response
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.db.local.entity.json.SignInResponse
import org.json.JSONObject

/** Keeps the server's id of the user (userSignUpId) that ValidateSignIn answered. */
class SignInSuccessListener(private val repository: TeamRepository) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        // remoteJson skips unknown keys, so extra fields in the answer don't stop the update.
        val sid = remoteJson.decodeFromString<SignInResponse>(response.toString()).response?.userSignUpId ?: return
        NorvoliaDatabase.diskExecutor.execute(UpdateSidTask(repository.repository, sid))
    }
}
