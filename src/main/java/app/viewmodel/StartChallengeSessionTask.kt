/*
 * Starts a challenge session: it first asks the session repository to clean up an old session. It
 * then starts a fitness activity spanning the given timestamp to now and posts the returned id,
 * which may be null, as a one-shot event. Any exception is logged and nothing is posted.
 */
package app.viewmodel

import android.util.Log

import com.norvolia.core.ui.OneTimeEvent

import app.ralrivex.repository.startFitnessActivity
import kotlinx.coroutines.CoroutineScope

class StartChallengeSessionTask(private val viewModel: MainActivityVM,private val sessionId: Long,private val challengeName: String,private val timestamp: Long) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            val cleanup =
                viewModel.sessionRepository.cleanupOldSession(viewModel.getApplication(), coroutineScope)
            Log.d("MainActivityVM", "cleanupOldSession result $cleanup")
            // The end time is taken after cleanup finishes, so the span includes cleanup time.
            val end = System.currentTimeMillis()
            val affiliation = viewModel.profileStorage.affiliationId
            val id =
                viewModel.sessionRepository.startFitnessActivity(
                    timestamp, end,
                    0,challengeName,0,sessionId) as Long?

            viewModel.elapsedEvent.postValue(OneTimeEvent(id))
            Log.d("MainActivityVM", "startSession id $id")
        } catch (e: Exception) {
            Log.e("MainActivityVM", "startSession coroutine ${e.message}", e)
        }
    }

}
