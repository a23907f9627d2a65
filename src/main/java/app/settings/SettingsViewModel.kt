/*
 * Backs the settings screen. On creation it runs SettingsRefreshCoroutine. launchLocatorUpdate
 * sends one changed setting to ConfigurationRepository, drives uiState through loading and error,
 * writes each accepted value to the DataStore and sets finished. saveTheme writes the theme's
 * ordinal and then applies it through ThemeApplier. Both methods cast dataStoreRepository to
 * DataStoreRepositoryImpl, so the injected repository must be that class.
 */
package app.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config2.StartTrackingUseCase
import app.datastore.DataStoreRepository
import app.location.LocationUpdateFrequency
import app.location.sync.DataStoreRepositoryImpl
import app.tracking.AppTheme
import app.tracking.TrackingKeys
import configuration.ConfigurationRepository
import configuration.modifyMobileLocatorConfiguration
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragmentState

@HiltViewModel
class SettingsViewModel @Inject constructor(
    val dataStoreRepository: DataStoreRepository,
    val configurationRepository: ConfigurationRepository,
    val applicationScope: CoroutineScope,
    val themeApplier: ThemeApplier,
    val startTrackingUseCase: StartTrackingUseCase,
) : ViewModel() {

    /**
     * Starts Idle. A request sets Loading(true) when it starts and Loading(false) on any outcome,
     * then ErrorMessage on failure; a success leaves Loading(false) as the last value.
     */
    val uiState = MutableStateFlow<SettingsFragmentState>(SettingsFragmentState.Idle)

    /** Set once the server took a change: leaving the screen then runs [SettingsExitCoroutine]. */
    var finished = false

    /** The stored location-update method and theme, preselected in their dialogs. */
    var locatorMode = LocationUpdateFrequency.STANDARD
    var themeMode = AppTheme.THEME_SYSTEM

    init {
        // Launched in viewModelScope, so the refresh runs once per view model and is cancelled
        // when the view model is cleared.
        viewModelScope.launch { SettingsRefreshCoroutine(this@SettingsViewModel).run() }
    }

    /**
     * Sends the one setting given (the others null: left as they are) as the device's configuration; once the
     * server took it, it is stored, and the stored settings show it.
     */
    fun launchLocatorUpdate(
        method: LocationUpdateFrequency? = null,
        enableWifi: Boolean? = null,
        enableAR: Boolean? = null,
        enableLocation: Boolean? = null,
    ) {
        // In viewModelScope, clearing the view model before the answer cancels the collection, and
        // then nothing is stored and finished stays as it was.
        viewModelScope.launch {
            // A precondition: any other DataStoreRepository implementation makes this cast throw
            // ClassCastException; setTracking and write are called on the Impl.
            val repository = dataStoreRepository as DataStoreRepositoryImpl
            // The argument order is contract code, location, method, AR, Wi-Fi. For example,
            // launchLocatorUpdate(enableAR = true) sends (code, null, null, true, null).
            val request = ModifyMobileLocatorConfigurationRequest(
                repository.config.first().contractCode, enableLocation, method, enableAR, enableWifi
            )
            configurationRepository.modifyMobileLocatorConfiguration(request)
                .onStart { uiState.value = SettingsFragmentState.Loading(true) }
                .catch {
                    // Loading is cleared before the generic error is posted. A StateFlow keeps
                    // only its latest value, so a slower collector may see just the error.
                    uiState.value = SettingsFragmentState.Loading(false)
                    uiState.value = SettingsFragmentState.ErrorMessage(R.string.generic_error)
                }
                .collect {
                    // Cleared for every emitted result, success or error, before its branch runs.
                    uiState.value = SettingsFragmentState.Loading(false)
                    when (it) {
                        is BaseResult.Success -> {
                            enableLocation?.let { enabled -> repository.setTracking(enabled) }
                            // Only non-null arguments are written. The method is stored by
                            // ordinal, so reordering LocationUpdateFrequency changes what stored
                            // values mean.
                            method?.let { repository.write(TrackingKeys.locationUpdatingFrequencyKey, it.ordinal) }
                            enableAR?.let { repository.write(TrackingKeys.activityDetectionCheckboxKey, it) }
                            enableWifi?.let { repository.write(TrackingKeys.gtwhcCheckboxKey, it) }
                            // Set only on success; an Error result or an exception leaves it
                            // unchanged.
                            finished = true
                        }
                        is BaseResult.Error -> uiState.value = SettingsFragmentState.ErrorMessage(it.code)
                    }
                }
        }
    }

    /** Stores [theme] and applies it to the app. */
    suspend fun saveTheme(theme: AppTheme, context: Context) {
        (dataStoreRepository as DataStoreRepositoryImpl).write(TrackingKeys.selectedThemeKey, theme.ordinal)
        // The ordinal is written first. setDefaultNightMode can recreate running activities, and
        // the new value is already stored by then.
        themeApplier.updateTheme(theme)
    }
}
