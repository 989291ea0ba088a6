/*
 * Background worker that builds a HomeRepository from the worker's context and, each time it runs,
 * hands a LoadTeamTask wrapping that repository to NorvoliaDatabase's shared disk executor, then
 * reports the outcome to WorkManager.
 */
package com.norvolia.core.background;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.ralrivex.repository.HomeRepository;
import app.ralrivex.repository.LoadTeamTask;

import com.norvolia.core.db.local.NorvoliaDatabase;

public class PlayersWork extends Worker {
    public HomeRepository helper;
    @NonNull
    @Override
    public Result doWork() {
        try {
            // Success only means the task was handed off, because the load itself runs later on
            // the executor thread.
            NorvoliaDatabase.diskExecutor.execute(new LoadTeamTask(helper));
            return Result.success();
        }catch (Exception e){
            Log.e("PlayersWork","error "+e.getMessage(),e);
            return  Result.failure();
        }
    }

    public PlayersWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        helper=new HomeRepository(context);
    }
}
