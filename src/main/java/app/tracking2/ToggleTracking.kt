/*
 * Flips the server locator setting to the opposite of the stored location-service flag.
 */
package app.tracking2

import android.content.Context
import kotlinx.coroutines.flow.first

suspend fun toggleTracking(viewModel: TrackingViewModel, context: Context) {
    val config = viewModel.dataStoreRepository.configFlow.first()
    // A stored true sends false, and a stored false sends true.
    val isMobileLocatorOn = !config.isLocationServiceEnabled
    TrackingViewModel.modifyLocationEnabled(viewModel, context, isMobileLocatorOn)
}
