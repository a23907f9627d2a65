package app.network

import app.work.WorkScheduler

/** Enqueues one sync of the frame queue, for when the network is back. */
class EnqueueSyncDataOnceWorkerUseCase(private val workScheduler: WorkScheduler) {
    suspend fun enqueue() = workScheduler.scheduleSyncDataOnce()
}
