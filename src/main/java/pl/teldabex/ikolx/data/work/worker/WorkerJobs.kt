package pl.teldabex.ikolx.data.work.worker

import androidx.work.ListenableWorker.Result
import app.tracking.AuthStep
import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason

/** SyncDataWorker's work: sends the queued frames until the queue is empty or no route is left. */
suspend fun syncData(worker: SyncDataWorker): Result {
    worker.frameRepository.processQueue()
    return Result.success()
}

/** HeartbeatWorker's work: while tracking is active, the heartbeat frame (GTDGN, reason HEARTBEAT). */
suspend fun sendHeartbeat(worker: HeartbeatWorker): Result {
    if (worker.dataStoreRepository.config.first().status == AuthStep.Active) {
        worker.diagnosticsFrameSender.sendDiagnostics(DiagnosticsSendReason.HEARTBEAT)
    }
    return Result.success()
}

/** LocationWorker's work: a fresh location, handled as a location update (GTFRI); input "isFromGeofence" marks its cause. */
suspend fun fetchLocation(worker: LocationWorker): Result {
    val location = worker.locationSource.getLocation(maxAgeMillis = 0)
    worker.handleNewLocationUseCase.handle(
        location = location,
        userInteraction = false,
        possiblyStaleReceiver = false,
        isHighAccuracy = true,
        isBalanced = false,
        isFromGeofence = worker.inputData.getBoolean("isFromGeofence", false)
    )
    return Result.success()
}
