package com.norvolia.core.foreground.service

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import app.fitness.heartrate.FitnessService
import app.fitness.heartrate.ServiceUtils

/** The heart-rate service: FitnessService as it runs on its own, bound by ServiceUtils. */
class HRService : FitnessService() {
    companion object {
        /** Binds the service in the given mode; a service bound already takes the mode at once. */
        @JvmStatic
        fun bindService(context: Context, connection: ServiceConnection, mode: Int): Boolean {
            ServiceUtils.heartRateService?.let {
                it.mode = mode
                ServiceUtils.connected(it)
            }
            return context.bindService(
                Intent(context, HRService::class.java).putExtra(EXTRA_MODE, mode), connection, Context.BIND_AUTO_CREATE
            )
        }
    }
}
