/*
 * Delivers a completed future's outcome to a suspended coroutine, and is meant to run as the
 * future's listener so that get does not block. The kind selects the path: values outside 0..4
 * check isCancelled before reading the result, while 0 to 4 read it directly and sort out the
 * thrown exception.
 */
package app.work

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

class FutureResumer(
    val continuation: CancellableContinuation<*>,
    val future: ListenableFuture<*>,
    val kind: Int,
) : Runnable {

    /**
     * Argument order is swapped and kind is fixed at 5, which selects the branch outside 0..4.
     */
    constructor(future: ListenableFuture<*>, continuation: CancellableContinuation<*>) : this(continuation, future, 5)

    override fun run() {
        when (kind) {
            // Futures that may be cancelled on their own: a cancelled future cancels the continuation.
            !in 0..4 -> {
                if (future.isCancelled) {
                    continuation.cancel(null)
                } else {
                    try {
                        (continuation as CancellableContinuation<Any?>).resumeWith(
                            Result.success(future.get())
                        )
                    } catch (e: ExecutionException) {
                        val cause = e.cause!!
                        (continuation as CancellableContinuation<Any?>).resumeWith(
                            Result.failure(cause)
                        )
                    }
                }
            }

            else -> {
                try {
                    (continuation as CancellableContinuation<Any?>).resumeWith(
                        Result.success(future.get())
                    )
                } catch (throwable: Throwable) {
                    // An ExecutionException is unwrapped to its cause, and a CancellationException
                    // without a cause is used as it is; either way, cancellation cancels the
                    // continuation rather than failing it.
                    val cause = throwable.cause ?: throwable
                    if (throwable is CancellationException) {
                        (continuation as CancellableContinuation<Any?>).cancel(cause)
                    } else {
                        continuation.resumeWith(Result.failure(cause))
                    }
                }
            }
        }
    }
}
