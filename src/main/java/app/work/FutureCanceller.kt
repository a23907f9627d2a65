/*
 * Cancels the held future without interrupting its thread, ignoring the cancellation cause.
 */
package app.work

import com.google.common.util.concurrent.ListenableFuture

class FutureCanceller(
    val future: ListenableFuture<*>,
    val kind: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        future.cancel(false)
    }
}
