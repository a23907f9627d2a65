package app.startup

import pl.teldabex.ikolx.presentation.App

class StartWorkersCoroutine(private val app: App) {
    suspend fun run() {
        app.enqueueSyncDataWorkerUseCase.repository.enqueueSyncDataWorker()
        app.enqueueHeartbeatWorkerUseCase.repository.enqueueHeartbeatWorker()
        app.startTrackingUseCase()
    }
}
