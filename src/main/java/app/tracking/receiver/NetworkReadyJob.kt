/*
 * Enqueues a one-off data sync worker through the use case, then finishes the broadcast's pending
 * result.
 */
package app.tracking.receiver

import android.content.BroadcastReceiver.PendingResult
import app.network.EnqueueSyncDataOnceWorkerUseCase
import javax.inject.Inject

class NetworkReadyJob @Inject constructor(
    private val enqueueSyncDataOnceWorkerUseCase: EnqueueSyncDataOnceWorkerUseCase
) {
    suspend fun doWork(pendingResult: PendingResult) {

        enqueueSyncDataOnceWorkerUseCase.enqueue()

        pendingResult.finish()
    }
}
