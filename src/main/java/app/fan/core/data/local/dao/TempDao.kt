package app.fan.core.data.local.dao

import app.fitness.model.ConstantsConfig
import app.fitness.model.Messages

/**
 * The messages and config of the in-memory NorvoliaTemp database, implemented by
 * app.db.dao.MessageDaoImpl.
 */
abstract class TempDao {
    abstract fun getConfig(id: String): ConstantsConfig?

    abstract fun deleteConfig(config: ConstantsConfig)

    abstract suspend fun getMessage(id: Int): Messages?

    abstract suspend fun deleteMessage(message: Messages)

    abstract suspend fun insertMessage(message: Messages)

    /** Replaces the message with the same id, in one transaction. */
    abstract suspend fun upsertMessage(message: Messages)

    companion object {
        /** The body of upsertMessage, which the implementation runs inside its transaction. */
        @JvmStatic
        suspend fun upsertInTransaction(dao: TempDao, message: Messages) {
            dao.getMessage(message.id)?.let { dao.deleteMessage(it) }
            dao.insertMessage(message)
        }
    }
}
