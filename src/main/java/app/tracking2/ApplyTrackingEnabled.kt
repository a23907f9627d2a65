/*
 * Applies a locator setting the server accepted: stores it, starts or stops updates, then
 * re-resolves the screen state.
 */
package app.tracking2

import android.content.Context

suspend fun applyTrackingEnabled(
    enabled: Boolean,
    viewModel: TrackingViewModel,
    context: Context
) {
    viewModel.dataStoreRepository.setTracking(enabled)
    if (enabled) viewModel.startTrackingUseCase.awaitActive()
    else viewModel.trackingUpdatesController.stop()
    // Runs for both values and cancels any resolution still running.
    viewModel.startTracking(context)
}
