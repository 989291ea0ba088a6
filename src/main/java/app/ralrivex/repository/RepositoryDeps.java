package app.ralrivex.repository;

import android.content.Context;

import app.fan.core.data.local.dao.TempDao;

import com.norvolia.core.db.local.NorvoliaTemp;

/**
 * Small holder to bundle repository dependencies.
 */

public final class RepositoryDeps {
    public final Context context;
    public final NorvoliaTemp database;
    public final TempDao fitnessDao;

    public RepositoryDeps(Context context) {
        this.context = context;
        // fitnessDao comes from NorvoliaTemp, a different database class from the
        // NorvoliaDatabase used by TransactionRunner.
        this.database = NorvoliaTemp.getInstance(context);
        this.fitnessDao = database.tempDao();
    }
}
