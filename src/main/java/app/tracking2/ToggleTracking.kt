package app.tracking2

import android.content.Context
import app.location.sync.DataStoreRepositoryImpl
import kotlinx.coroutines.flow.first

suspend fun toggleTracking(viewModel: TrackingViewModel, context: Context) {
    val dataStoreRepositoryImpl = (viewModel.dataStoreRepository as DataStoreRepositoryImpl)
    val config = dataStoreRepositoryImpl.configFlow.first()
    // The request carries the opposite of the stored isLocationServiceEnabled, so each call
    // toggles the setting.
    val isMobileLocatorOn = !config.isLocationServiceEnabled
    TrackingViewModel.modifyLocationEnabled(viewModel, context, isMobileLocatorOn)
}
