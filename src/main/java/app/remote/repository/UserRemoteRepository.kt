/*
 * Sends user account requests to the backend: deactivating a user by sid and validating a sign-in.
 * Neither method catches exceptions, so request failures reach the caller.
 */
package app.remote.repository

import app.remote.Backend
import com.norvolia.core.db.local.entity.json.SignInRequest
import com.norvolia.core.db.local.entity.json.SignInResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post

class UserRemoteRepository(private val client: HttpClient) {

    suspend fun deleteUser(sid: Long){
        val urlString =
            "${Backend.service}/api/User/DeactiveUser?sid=$sid"
        // the server deactivates the account through a POST request
        client.post<Any>(urlString)

    }

    suspend fun validateSignIn(deviceToken : String, signInRequest: SignInRequest): Long?{

        return client.post<SignInResponse>("${Backend.service}/api/Login/ValidateSignIn") {
            header("Authorization", "Bearer ${deviceToken}")
            header("Content-Type", "application/json; charset=utf-8")
            // The request object becomes the request body, and the method returns userSignUpId
            // from the response, or null when the response field is absent.
            body = signInRequest
        }.response?.let {signInData->
            signInData.userSignUpId
        }
    }
}
