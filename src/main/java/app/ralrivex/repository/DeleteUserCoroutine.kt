/*
 * Deletes the current user. Remote deletion (when the stored user has an sid) and local table
 * clearing are launched together in the receiver scope.
 */
package app.ralrivex.repository

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteUserCoroutine(private val repository: HomeRepository) {

    suspend operator fun CoroutineScope.invoke(): Int {
        return try {
            repository.ralriVexDao.getUser()?.sid?.let { sid ->
                launch {
                    repository.userRemote.deleteUser(sid.toLong())
                }
            }
            // These jobs are launched without awaiting, so the log line and the return happen
            // before either job finishes.
            launch {
                repository.ralriVexDao.clearLocalTables()
            }
            Log.d("HomeRepository", "deleteAllLocalTables in deleteUser")
        } catch (e: Exception) {
            Log.e("HomeRepository", "error in clearLocalForGuestUser", e)
        }
    }
}
