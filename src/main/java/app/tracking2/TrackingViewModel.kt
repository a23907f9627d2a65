package app.tracking2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datastore.DataStoreRepository
import app.loading.ErrorSuspendLambda
import app.location.sync.DataStoreRepositoryImpl
import app.polling.PollingSource
import app.preferences.PreferencesStore
import app.remote.ExtrasBuilder
import app.trackingstore.TrackingStore
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragmentState

/**
 * Holds the tracking screen state and sends locator changes through remoteApi.
 */
class TrackingViewModel(
    val dataStoreRepository: DataStoreRepository,
    val trackingStore: TrackingStore,
    val trackingRepository: PollingSource,
    val preferences: PreferencesStore,
    val pollingSource: PollingSource,
    val remoteApi: ExtrasBuilder
) : ViewModel() {

    /**
     * Starts as InitialTrackingState until TrackingStateLoader or an action replaces it.
     */
    val stateFlow = MutableStateFlow<TrackingFragmentState>(InitialTrackingState)
    /**
     * Null means no problem is pending.
     */
    val pendingFlow = MutableStateFlow<TrackingProblem?>(null)
    /**
     * Until a sync is recorded, this holds the epoch (0 ms).
     */
    val lastSyncFlow = MutableStateFlow<Date>(Date(0L))

    init {
        // Loading begins when the view model is created and is cancelled with viewModelScope.
        viewModelScope.launch(block = TrackingStateLoader(this, null))
    }

    companion object {
        fun context(viewModel: TrackingViewModel, trackingData: TrackingData) {
            val mobileTrackingOn = TrackingFragmentState.TrackingOn(trackingData, null)
            val flow = viewModel.stateFlow
            flow.value = mobileTrackingOn
        }

        // Sends the locator setting for the stored contract and collects the response.
        suspend fun withContext(viewModel: TrackingViewModel, context: Context, isEnabled: Boolean) {
            // Throws ClassCastException for any other repository implementation; first() reads one
            // config value.
            val config = (viewModel.dataStoreRepository as DataStoreRepositoryImpl).configFlow.first()
            val contractCode = config.contractCode

            val trackingFlow = viewModel.remoteApi.modifyMobileLocatorConfiguration(
                ModifyMobileLocatorConfigurationRequest(contractCode, isEnabled)
            )
            val showLoadingFlow = ShowLoadingAction(viewModel, null)
            // ShowLoadingAction runs before the request emits, so loading shows even if the
            // request fails at once.
            val loadingFlow = trackingFlow.onStart(showLoadingFlow)
            val errorContextFlow = ErrorSuspendLambda(viewModel, null, 6)
            // catch only handles errors from the request and onStart, not from ResultListener.
            loadingFlow.catch(errorContextFlow).collect(ResultListener(viewModel, context, isEnabled))
        }
    }

    fun startTracking(context: Context) {
        viewModelScope.launch(block = StartTrackingAction(this, context, null))
    }

}
