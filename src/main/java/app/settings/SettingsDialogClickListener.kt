/*
 * Turns dialog clicks into settings actions, chosen by clickType. Type 0 reads one snapshot of the
 * stored configuration and rebuilds the Settings state, which SettingsStateCollector then renders.
 * SettingsStateCollector uses this type for the OK button of its error alert. Type 1 opens the
 * system details page for the app. Any other type reads the clicked row as a location update
 * frequency, asks the view model to apply it and closes the dialog.
 */
package app.settings

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import app.config.ConfigurationEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.location.LocationUpdateFrequency
import pl.teldabex.ikolx.domain.datastore.entity.SettingsEntity
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragmentState

class SettingsDialogClickListener(
    private val fragment: SettingsFragment,
    private val clickType: Int // 0 = reload settings, 1 = go to app settings, else = change location updates frequency
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, id: Int) {
        when (clickType) {
            0 -> {
                fragment.viewModel.apply {
                    // The reload runs in the view model's scope, so it is not tied to the dialog
                    // that started it.
                    viewModelScope.launch {
                        // first() takes a single value and returns, unlike the collect in
                        // SettingsRefreshCoroutine, which keeps listening.
                        val config = dataStoreRepository.configFlow.first()
                        themeMode = config.selectedTheme

                        // Setting uiState is what drives the redraw in SettingsStateCollector.
                        uiState.value = SettingsFragmentState.Settings(
                            SettingsEntity(
                                configuration = ConfigurationEntity(
                                    allowLocalConfig = config.allowLocalConfig,
                                    isLocationEnabled = config.isLocationServiceEnabled,
                                    locationUpdatesFrequency = config.locationUpdatingFrequency,
                                    isActivityEnabled = config.isActivityRecognitionEnabled,
                                    isWiFiEnabled = config.isWiFiDetectionEnabled,
                                ),
                                theme = config.selectedTheme,
                            ),
                        )
                    }
                }
            }

            1 -> {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package name is written out here rather than read from the context.
                val uri = Uri.fromParts("package", "pl.teldabex.ikolx", null)
                intent.data = uri
                // The new-task flag lets the settings screen start as its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                fragment.startActivity(intent)
            }

            else -> {
                // id is the clicked row. For example, row 1 gives STANDARD, and any row other than
                // 0 or 1 gives ON_REQUEST.
                val frequency = when (id) {
                    0 -> LocationUpdateFrequency.FREQUENT
                    1 -> LocationUpdateFrequency.STANDARD
                    else -> LocationUpdateFrequency.ON_REQUEST
                }

                fragment.viewModel.launchLocatorUpdate(method = frequency)
                // A single-choice row does not close the dialog by itself, so it is dismissed
                // here.
                dialog.dismiss()
            }
        }
    }
}
