package app.ralrivex.repository;

import android.content.Context;

import app.db.dao.NorvoliaDao;

import com.norvolia.core.db.local.NorvoliaTemp;

/**
 * Small holder to bundle repository dependencies.
 */

public final class RepositoryDeps {
    public final Context context;
    public final NorvoliaTemp database;
    public final NorvoliaDao fitnessDao;

    public RepositoryDeps(Context context) {
        c.c0.c.l_2.e(context, "context");
        this.context = context;
        NorvoliaTemp companion = NorvoliaTemp.Companion;
        // fitnessDao comes from NorvoliaTemp, a different database class from the
        // NorvoliaDatabase used by TransactionRunner.
        this.database = NorvoliaTemp.getInstance(context);
        this.fitnessDao = database.tempDao();
    }
}
