/*
 * Defines the persistent Room database holding the fitness, user, team and step-state tables and
 * hands out one process-wide instance through getInstance. Callers get the database object, then
 * reach the tables through the three DAO accessors. The instance is built lazily on the first call
 * from the application context, so a passed Activity is not retained, and DatabaseCallback is
 * attached at build time.
 */
package com.norvolia.core.db.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.fitness.model.ActivitySession
import app.fitness.model.DailyTotals
import app.fitness.model.FitnessActivity
import app.fitness.model.FitnessBP
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.fitness.model.Player
import app.fitness.model.ServerEndpoint
import app.fitness.model.SessionRecord
import app.fitness.model.WorkoutSummary
import com.norvolia.core.db.local.entity.StateSteps
import com.norvolia.core.db.local.entity.Team
import com.norvolia.core.db.local.entity.User
import sdk.internal.app.data.local.callback.DatabaseCallback
import app.db.dao.EngageDao
import app.db.dao.RalriVexDao
import app.db.dao.FitnessDao
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Version 2 with no migrations added: any schema change needs a version bump and a migration, or
 * opening fails.
 */
@Database(
    entities = [ServerEndpoint::class, WorkoutSummary::class, SessionRecord::class, Player::class, Team::class,
        User::class, ActivitySession::class, DailyTotals::class, FitnessSCD::class, FitnessHR::class, FitnessBP::class,
        FitnessActivity::class, StateSteps::class],
    version = 2,
    exportSchema = false
)
abstract class NorvoliaDatabase : RoomDatabase() {

    abstract fun stateDao(): EngageDao
    abstract fun tempDao(): RalriVexDao
    abstract fun syncDao(): FitnessDao

    companion object {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        @Volatile
        private var INSTANCE: NorvoliaDatabase? = null
        /**
         * Shared pool of four threads, created when the companion class loads.
         */
        @JvmField
        val diskExecutor: ExecutorService = Executors.newFixedThreadPool(4)

        @JvmStatic
        fun getInstance(context: Context): NorvoliaDatabase {
            // Checking and building under the class lock means concurrent first calls still open
            // the database file only once.
            synchronized(NorvoliaDatabase::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        NorvoliaDatabase::class.java, "fanplay_db"
                    )
                        .addCallback(DatabaseCallback)
                        .build()
                }
            }
            // Non-null here because the block above assigns it whenever it was null, and nothing
            // ever clears it.
            return INSTANCE!!
        }


    }
}
