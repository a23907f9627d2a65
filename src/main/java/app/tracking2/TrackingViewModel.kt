package app.tracking2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datastore.DataStoreRepository
import app.location.source.LocationSource
import app.polling.TrackingUpdatesController
import app.tracking.AuthStep
import app.work.WorkScheduler
import preferences.ReceiverManagerHolder
import configuration.ConfigurationRepository
import configuration.modifyMobileLocatorConfiguration
import app.config2.StartTrackingUseCase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import coroutines.FrameRepositoryImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragmentState
import tracking.HandleNewLocationUseCase

/**
 * Holds the tracking screen state and sends locator changes through configurationRepository.
 */
@HiltViewModel
class TrackingViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val startTrackingUseCase: StartTrackingUseCase,
    val trackingUpdatesController: TrackingUpdatesController,
    val receivers: ReceiverManagerHolder,
    val locationSettingsChecker: TrackingUpdatesController,
    val configurationRepository: ConfigurationRepository,
    @ApplicationContext val appContext: Context,
    val frameRepository: FrameRepositoryImpl,
    val locationSource: LocationSource,
    val handleNewLocationUseCase: HandleNewLocationUseCase,
    val applicationScope: CoroutineScope,
    val workScheduler: WorkScheduler
) : ViewModel() {

    /**
     * Starts as TrackingFragmentStateIdle until RefreshStatusCheck or an action replaces it.
     */
    val stateFlow = MutableStateFlow<TrackingState>(TrackingFragmentStateIdle)
    /**
     * True while a sync runs.
     */
    val pendingFlow = MutableStateFlow(false)
    /**
     * The time of the last location stored; until one is, the epoch (0 ms).
     */
    val lastSyncFlow = MutableStateFlow(0L)

    init {
        // Loading begins when the view model is created and is cancelled with viewModelScope.
        viewModelScope.launch { RefreshStatusCheck(this@TrackingViewModel)(this) }
    }

    companion object {
        fun showTrackingOn(viewModel: TrackingViewModel, problem: TrackingProblem, customerName: String?) {
            val mobileTrackingOn = TrackingFragmentState.TrackingOn(problem, customerName)
            val flow = viewModel.stateFlow
            flow.value = mobileTrackingOn
        }

        // Sends the locator setting for the stored contract and collects the response.
        suspend fun modifyLocationEnabled(viewModel: TrackingViewModel, context: Context, isEnabled: Boolean) {
            // first() reads one config value.
            val config = viewModel.dataStoreRepository.configFlow.first()
            val contractCode = config.contractCode

            val trackingFlow = viewModel.configurationRepository.modifyMobileLocatorConfiguration(
                ModifyMobileLocatorConfigurationRequest(contractCode, isEnabled)
            )
            // Loading shows before the request emits, so it shows even if the request fails at
            // once.
            val loadingFlow = trackingFlow.onStart { viewModel.stateFlow.value = LoadingState(true) }
            // catch only handles errors from the request and onStart, not from the collector: loading
            // ends, the generic error shows and the throwable is reported.
            loadingFlow.catch {
                viewModel.stateFlow.value = LoadingState(false)
                viewModel.stateFlow.value = ErrorState(R.string.generic_error)
                FirebaseCrashlytics.getInstance().recordException(it)
            }.collect { result ->
                // Loading is cleared first for every result, so on error the state ends as ErrorState.
                viewModel.stateFlow.value = LoadingState(false)
                when (result) {
                    is BaseResult.Success -> viewModel.viewModelScope.launch { applyTrackingEnabled(isEnabled, viewModel, context) }
                    is BaseResult.Error -> viewModel.stateFlow.value = ErrorState(result.code)
                }
            }
        }
    }

    /** The resolution running; a new one replaces it, so a resolution started earlier can't publish later. */
    private var resolution: Job? = null

    fun startTracking(context: Context) {
        resolution?.cancel()
        resolution = viewModelScope.launch { TrackingStateResolver(this@TrackingViewModel, context)(this) }
    }

    /** The state again, from the stored config and the device: the screen came back or a setting changed. */
    fun refresh(context: Context) = startTracking(context)

    /** TrackingStateResolver's problem, shown with the stored customer. */
    suspend fun setTrackingOn(problem: TrackingProblem) =
        showTrackingOn(this, problem, dataStoreRepository.config.first().customerName)

    /** The server toggle, from on to off (the Off button is enabled only while tracking is on). */
    fun turnTrackingOff() {
        viewModelScope.launch { toggleTracking(this@TrackingViewModel, appContext) }
    }

    /** Sends the queued frames now, as the sync worker does; [pendingFlow] is true meanwhile. */
    fun sync() {
        viewModelScope.launch {
            pendingFlow.value = true
            frameRepository.processQueue()
            pendingFlow.value = false
        }
    }

    /** A fresh location with its speed, stored and reported (GTFRI) as one the user asked for. */
    fun trackVelocity(context: Context) {
        viewModelScope.launch {
            handleNewLocationUseCase.handle(
                locationSource.awaitLocation(),
                userInteraction = true,
                possiblyStaleReceiver = false,
                isHighAccuracy = true,
                isBalanced = false
            )
        }
    }

    /** The Bluetooth permission's answer: granted, a sync runs (the app has no Bluetooth transport of its own). */
    fun setBluetoothSyncEnabled(enabled: Boolean) {
        if (enabled) sync()
    }

    /**
     * Stops tracking on this phone and forgets the contract (the device's identity stays), back at the Login
     * step: with the status no longer Active, the run-time receivers are unregistered and the periodic sync
     * cancelled. It runs in the application's scope, as the screen leaves for the start at once.
     */
    fun signOut() {
        applicationScope.launch {
            trackingUpdatesController.stop()
            dataStoreRepository.clearData()
            dataStoreRepository.saveStep(AuthStep.Login)
            receivers.receiverManager.updateReceivers()
            workScheduler.syncIfActive()
        }
    }

}
