/*
 * Enqueues or cancels named WorkManager jobs and suspends until WorkManager reports that each
 * operation finished. Every method takes the operation's result future and reads it at once if it
 * is already done. Otherwise it suspends with a FutureResumer listener, and a FutureCanceller
 * makes coroutine cancellation cancel the future. All kinds passed here lie in 0..4, so
 * FutureResumer takes its catch-any-Throwable branch.
 */
package app.work

import androidx.work.Constraints
import androidx.work.DirectExecutor
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.datastore.DataStoreRepository
import app.tracking.AuthStep
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.teldabex.ikolx.data.work.worker.HeartbeatWorker
import pl.teldabex.ikolx.data.work.worker.LocationWorker
import pl.teldabex.ikolx.data.work.worker.SyncDataWorker

class WorkScheduler(
    private val workManager: WorkManager,
    private val dataStoreRepository: DataStoreRepository,
) {
    suspend fun syncIfActive() {
        // first() suspends until the config flow emits once, and only that snapshot decides
        // between scheduling and cancelling.
        val config = dataStoreRepository.config.first()
        if (config.status == AuthStep.Active) {
            // Sync waits for a connected network and an idle device, and the other constraints are
            // switched off.
            val constraints = Constraints(
                requiredNetworkType = NetworkType.CONNECTED,
                requiresCharging = false,
                requiresDeviceIdle = true,
                requiresBatteryNotLow = false,
                requiresStorageNotLow = false
            )

            val workRequest = PeriodicWorkRequestBuilder<SyncDataWorker>(1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()

            // KEEP leaves an already enqueued SyncData job untouched, so repeated calls do not
            // reset its hourly period.
            val result = workManager.enqueueUniquePeriodicWork(
                uniqueWorkName = "SyncData",
                existingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP,
                request = workRequest
            ).result
            if (result.isDone) {
                try {
                    result.get()
                } catch (e: ExecutionException) {
                    // Rethrows the underlying failure rather than the ExecutionException wrapper,
                    // which matches what FutureResumer delivers on the suspended path; a wrapper
                    // with no cause is thrown itself.
                    throw e.cause ?: e
                }
            } else {
                // DirectExecutor runs the listener on whichever thread completes the future, so
                // resuming needs no extra dispatch.
                suspendCancellableCoroutine<Any?> { continuation ->
                    result.addListener(FutureResumer(continuation, result, 4), DirectExecutor.INSTANCE)
                    continuation.invokeOnCancellation(FutureCanceller(result, 4))
                }
            }
        } else {
            // Any status other than Active removes the periodic sync.
            cancelSyncData()
        }
    }

    suspend fun scheduleSyncDataOnce() {
        val work = OneTimeWorkRequestBuilder<SyncDataWorker>()
            .build()

        // With KEEP, a SyncDataOnce job that is still pending or running turns this request into a
        // no-op.
        val result = workManager.enqueueUniqueWork("SyncDataOnce", ExistingWorkPolicy.KEEP, work)
            .result
        if (result.isDone) {
            try {
                result.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            suspendCancellableCoroutine<Any?> { continuation ->
                result.addListener(FutureResumer(continuation, result, 3), DirectExecutor.INSTANCE)
                continuation.invokeOnCancellation(FutureCanceller(result, 3))
            }
        }
    }

    suspend fun scheduleLocation(isFromGeofence: Boolean) {
        // If the expedited quota is used up, the work runs as ordinary work. The geofence flag
        // reaches the worker as input data.
        val work = OneTimeWorkRequestBuilder<LocationWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(workDataOf("isFromGeofence" to isFromGeofence))
            .build()

        val result = workManager.enqueueUniqueWork("Location", ExistingWorkPolicy.KEEP, work)
            .result
        if (result.isDone) {
            try {
                result.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            suspendCancellableCoroutine<Any?> { continuation ->
                result.addListener(FutureResumer(continuation, result, 2), DirectExecutor.INSTANCE)
                continuation.invokeOnCancellation(FutureCanceller(result, 2))
            }
        }
    }

    suspend fun scheduleHeartbeat() {
        // The first heartbeat runs no sooner than an hour after the first enqueue, and KEEP stops
        // later calls from moving that time.
        val work = PeriodicWorkRequestBuilder<HeartbeatWorker>(1, TimeUnit.HOURS)
            .setInitialDelay(1, TimeUnit.HOURS)
            .build()

        val result = workManager.enqueueUniquePeriodicWork(
            uniqueWorkName = "Heartbeat",
            existingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP,
            request = work
        ).result
        if (result.isDone) {
            try {
                result.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            suspendCancellableCoroutine<Any?> { continuation ->
                result.addListener(FutureResumer(continuation, result, 1), DirectExecutor.INSTANCE)
                continuation.invokeOnCancellation(FutureCanceller(result, 1))
            }
        }
    }

    suspend fun cancelSyncData() {
        // Cancels the periodic job that syncIfActive enqueues under the same SyncData name.
        val result = workManager.cancelUniqueWork("SyncData").result
        if (result.isDone) {
            try {
                result.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            suspendCancellableCoroutine<Any?> { continuation ->
                result.addListener(FutureResumer(continuation, result, 0), DirectExecutor.INSTANCE)
                continuation.invokeOnCancellation(FutureCanceller(result, 0))
            }
        }
    }
}
