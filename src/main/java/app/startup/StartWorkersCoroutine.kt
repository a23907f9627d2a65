package app.startup

import pl.teldabex.ikolx.presentation.App

class StartWorkersCoroutine(private val app: App) {
    suspend fun run() {
        app.workScheduler.syncIfActive()
        app.workScheduler.scheduleHeartbeat()
        app.startTrackingUseCase()
    }
}
