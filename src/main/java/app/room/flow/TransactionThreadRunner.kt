/*
 * Lends a pool thread to a transaction. It blocks the thread in runBlocking and hands that event
 * loop's interceptor to a waiting continuation, so other coroutines can dispatch onto this thread.
 */
package app.room.flow

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executor
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

class TransactionThreadRunner(
    private val transactionContinuation: CancellableContinuation<ContinuationInterceptor>,
    executor: Executor,
    private val transactionJob: Job
) : Runnable {
    override fun run() {
        runBlocking { AcquireTransactionCoroutine(transactionContinuation, transactionJob).invokeSuspend() }
    }

    private class AcquireTransactionCoroutine(
        private val transactionContinuation: CancellableContinuation<ContinuationInterceptor>,
        private val transactionJob: Job
    ) {
        suspend fun invokeSuspend() {
            // runBlocking always installs an event-loop interceptor tied to the current thread, so
            // this lookup is not null.
            val result = coroutineContext[ContinuationInterceptor]!!

            transactionContinuation.resume(result)

            // Keeps runBlocking, and so this thread's event loop, alive until the transaction job
            // completes; otherwise dispatched work would find no running loop.
            transactionJob.join()
        }
    }

}
