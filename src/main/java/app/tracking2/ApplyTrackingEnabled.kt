package app.tracking2

import android.content.Context
import app.location.sync.DataStoreRepositoryImpl

suspend fun TrackingRestartContinuation(
    param: Boolean,
    viewModel: TrackingViewModel,
    context: Context
) {
    (viewModel.dataStoreRepository as DataStoreRepositoryImpl).setTracking(param)
    // The flag is saved first; startTracking then runs whether tracking was enabled or disabled.
    if (param) viewModel.trackingStore.awaitActive()
    else viewModel.trackingRepository.stop()
    viewModel.startTracking(context)
}
