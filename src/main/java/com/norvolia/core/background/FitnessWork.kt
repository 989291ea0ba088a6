/*
 * Runs one repository sync as a WorkManager background job, reporting success when the sync
 * returns and failure when it throws.
 */
package com.norvolia.core.background

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.ralrivex.repository.FitnessRepository

class FitnessWork(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters), KoinComponent {
    /**
     * Any exception from sync is logged and ends the run as failure, so WorkManager does not retry
     * it; only a normal return reports success.
     */
    override suspend fun doWork(): Result {
        try {
            fitnessRepository.sync()
        } catch (e: java.lang.Exception) {
            Log.e("FitnessWork", "error " + e.message, e)
            return Result.failure()
        }

        return Result.success()
    }

    /**
     * Resolved from Koin on first access, which happens inside doWork rather than at construction.
     */
    val fitnessRepository: FitnessRepository by lazy { get() }

}
