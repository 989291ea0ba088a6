/*
 * Declares the app's Koin singletons and starts Koin with them. Each single is built from the
 * application context on its first get and then shared by every later get.
 */
package com.norvolia.core

import android.app.Application
import app.fitness.ble.BandSdkService
import app.fitness.ble.FastBleManager
import app.ralrivex.repository.DevicesRepository
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import app.ralrivex.repository.LocalStorage
import app.ralrivex.repository.RalriVexRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** The singletons the app resolves through Koin. */
val appModule = module {
    single { BandSdkService.getInstance(androidContext()) }
    single { FastBleManager(androidContext()) }
    single { HomeRepository(androidContext()) }
    single { FitnessRepository(androidContext()) }
    single { RalriVexRepository(androidContext()) }
    single { DevicesRepository(androidContext()) }
    single { LocalStorage(androidContext()) }
}

/** Starts Koin with the app's module, once per process. */
fun startAppKoin(application: Application) {
    // The check keeps a second call in the same process from starting Koin again, which Koin
    // rejects with an exception once it is already started.
    if (GlobalContext.getOrNull() == null) {
        startKoin {
            androidContext(application)
            // Every class resolved through Koin must be declared in appModule, or get fails at run
            // time.
            modules(appModule)
        }
    }
}
