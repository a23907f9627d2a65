package app.tracking2

import kotlinx.coroutines.CoroutineScope

class RefreshStatusCheck(private val presenter: TrackingViewModel) {

    /**
     * Follows the stored config: each value gives the last update's time and resolves the state again.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val dispatcher = presenter.dataStoreRepository.dispatcher
        dispatcher.collect { config ->
            presenter.lastSyncFlow.value = config.lastLocation.time
            presenter.startTracking(presenter.appContext)
        }
    }
}
