/*
 * Provides a second Room database that lives only in memory and holds sponsor, config and message
 * rows. It is exposed as one shared instance with a single DAO. Its contents exist only for the
 * life of the process.
 */
package com.norvolia.core.db.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.fitness.model.ConstantsConfig
import app.fitness.model.Messages
import app.fitness.model.SponsorData
import sdk.internal.app.data.local.callback.TempDatabaseCallback
import app.fan.core.data.local.dao.TempDao
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Database(
    entities = [SponsorData::class, ConstantsConfig::class, Messages::class],
    version = 2,
    exportSchema = false
)
abstract class NorvoliaTemp : RoomDatabase() {

    abstract fun tempDao(): TempDao

    companion object {

        /**
         * Single-thread executor, so tasks submitted to it run one at a time in submission order.
         */
        @JvmField
        val executor: ExecutorService = Executors.newFixedThreadPool(1)


        @Volatile
        private var INSTANCE: NorvoliaTemp? = null

        @JvmStatic
        fun getInstance(context: Context): NorvoliaTemp {
            synchronized(NorvoliaTemp::class.java) {
                if (INSTANCE == null) {

                    // Built once under the class lock. Being in memory, it takes no file name, and
                    // the destructive migration fallback lets a version change rebuild the tables
                    // instead of failing.
                    INSTANCE =
                        Room.inMemoryDatabaseBuilder(
                            context.applicationContext,
                            NorvoliaTemp::class.java
                        )
                            // callback
                            .addCallback(TempDatabaseCallback)
                            .fallbackToDestructiveMigration()
                            .build()
                }
            }
            return INSTANCE!!
        }


    }
}
