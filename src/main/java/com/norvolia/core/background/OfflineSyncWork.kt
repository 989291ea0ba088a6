/*
 * A WorkManager job that asks RalriVexRepository's playerSyncWorker to send the uploads kept
 * offline. enqueue schedules it under one unique name with the default constraints from
 * WorkerHelper.
 */
package com.norvolia.core.background

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.http.config.WorkerHelper
import app.ralrivex.repository.RalriVexRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Sends the fan-engagement uploads kept offline, once the network is back. */
class OfflineSyncWork(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters), KoinComponent {
    override suspend fun doWork(): Result {
        // The repository comes from Koin, so startAppKoin must have run in this process before the
        // worker starts.
        get<RalriVexRepository>().playerSyncWorker.sendOffline()
        return Result.success()
    }

    companion object {
        fun enqueue(context: Context) {
            val request = OneTimeWorkRequest.Builder(OfflineSyncWork::class.java)
                .setConstraints(WorkerHelper.getDefaultConstraints()).build()
            // REPLACE cancels any pending run of the same name, so repeated calls leave one queued
            // job.
            WorkManager.getInstance(context).enqueueUniqueWork("OfflineSyncWork", ExistingWorkPolicy.REPLACE, request)
        }
    }
}
