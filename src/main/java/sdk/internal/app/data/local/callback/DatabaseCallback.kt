package sdk.internal.app.data.local.callback

import androidx.room.RoomDatabase

/** The open/create callback of NorvoliaDatabase; the schema needs no extra setup. */
object DatabaseCallback : RoomDatabase.Callback()
