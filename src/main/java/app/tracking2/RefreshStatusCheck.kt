package app.tracking2

import kotlinx.coroutines.CoroutineScope

class RefreshStatusCheck(private val viewModel: TrackingViewModel) {

    /**
     * Follows the stored config: each value gives the last update's time and resolves the state again.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.dataStoreRepository.configFlow.collect { config ->
            viewModel.lastSyncFlow.value = config.lastLocation.time
            viewModel.startTracking(viewModel.appContext)
        }
    }
}
