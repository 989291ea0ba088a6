package sdk.internal.app.data.local.callback

import androidx.room.RoomDatabase

/** The open/create callback of the in-memory NorvoliaTemp; the schema needs no extra setup. */
object TempDatabaseCallback : RoomDatabase.Callback()
