package app.room.flow

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Emits the query result once on start and again after each invalidation of the given tables.
 */
internal class CreateFlowCoroutine(
    val tableNames: Array<String>,
    val inTransaction: Boolean,
    val database: RoomDatabaseHandle,
    val callable: Callable<Any?>
) {

    suspend fun invokeSuspend(collector: FlowCollector<Any?>) {
        // Conflated, so a burst of invalidations while a query runs collapses into a single
        // re-query.
        val channel = Channel<Unit>(onUndeliveredElement = null, capacity = Channel.CONFLATED)
        val observer = object : TableObserverHolder.TableObserver(tableNames) {
            override fun onTablesInvalidated(tables: Set<String>) {
                channel.offer(Unit)
            }
        }
        // Queue one event so the first result is emitted without waiting for an invalidation
        channel.offer(Unit)
        // Captured before switching dispatchers so results are emitted in the collector's own
        // context.
        val context = coroutineContext
        // Use the dispatcher of a running transaction when there is one
        val dispatcher = context[TransactionElement]?.transactionDispatcher ?:
            if (inTransaction) database.transactionDispatcher() else database.queryDispatcher()

        return withContext(dispatcher) {
            CollectRowsCoroutine(database, observer, channel, callable, collector, context).invokeSuspend()
        }
    }

    internal class CollectRowsCoroutine(
        val database: RoomDatabaseHandle,
        val observer: TableObserverHolder.TableObserver,
        val channel: Channel<Unit>,
        val callable: Callable<Any?>,
        val collector: FlowCollector<Any?>,
        val coroutineContext: CoroutineContext
    ) {
        suspend fun invokeSuspend() {
            // Removed in finally, so cancellation or a failing query always unregisters the
            // observer.
            database.invalidationTracker.addObserver(observer)
            try {
                for (event in channel) {
                    // The query runs on the database dispatcher; only the emit switches back to
                    // the collector's context.
                    val result = callable.call()
                    withContext(coroutineContext) {
                        TransactionBlockCoroutine(collector, result).invokeSuspend()
                    }
                }
            } finally {
                database.invalidationTracker.removeObserver(observer)
            }
        }
    }

    internal class TransactionBlockCoroutine(
        private val collector: FlowCollector<Any?>,
        private val value: Any?
    ) {
        suspend fun invokeSuspend() {
            collector.emit(value)
        }
    }
}
