package app.settings

import app.config.ConfigurationEntity
import pl.teldabex.ikolx.domain.datastore.entity.SettingsEntity
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragmentState.Settings

class SettingsRefreshCoroutine(
    private val viewModel: SettingsViewModel,
) {

    suspend fun run() {
        val configFlow = viewModel.dataStoreRepository.configFlow
        // Each stored configuration becomes the settings state; the method and the theme are kept
        // on the view model for their dialogs first. collect stays suspended while the flow is
        // active.
        configFlow.collect { config ->
            viewModel.locatorMode = config.locationUpdatingFrequency
            viewModel.themeMode = config.selectedTheme
            viewModel.uiState.value = Settings(
                SettingsEntity(
                    ConfigurationEntity(
                        config.allowLocalConfig,
                        config.isLocationServiceEnabled,
                        config.locationUpdatingFrequency,
                        config.isActivityRecognitionEnabled,
                        config.isWiFiDetectionEnabled
                    ), config.selectedTheme
                )
            )
        }
    }
}
