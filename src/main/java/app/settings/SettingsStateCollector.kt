/*
 * Renders each SettingsFragmentState onto the fragment. A Settings state syncs the local-config
 * section, the switches, the frequency texts, the theme label and any open method dialog. Loading
 * shows a progress dialog, which is stored on the fragment, or dismisses the stored one.
 * ErrorMessage shows an alert whose OK button reloads the stored configuration through
 * SettingsDialogClickListener type 0.
 */
package app.settings

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.flow.FlowCollector
import app.location.LocationUpdateFrequency
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragmentState
import util.PermissionUtil

class SettingsStateCollector(
    private val fragment: SettingsFragment,
) : FlowCollector<SettingsFragmentState> {

    override suspend fun emit(fragmentState: SettingsFragmentState) {
        when (fragmentState) {
            // Idle leaves the views as they are.
            SettingsFragmentState.Idle -> {
            }
            is SettingsFragmentState.Settings -> {
                val settings = fragmentState.settingsEntity
                val configuration = settings.configuration
                // The binding must exist, so states can only be collected while the fragment's
                // view is alive.
                val binding = fragment.binding!!

                if (configuration.allowLocalConfig) {
                    binding.localConfigSection.setVisibility(View.VISIBLE)
                } else {
                    binding.localConfigSection.setVisibility(View.GONE)
                    // When local config is not allowed, any open method dialog is closed along
                    // with its hidden section.
                    val dialog = fragment.locationMethodDialog
                    dialog?.dismiss()
                }

                // setChecked does not fire a View.OnClickListener, so setting the switches here
                // does not re-enter SettingsSwitchListener.
                binding.locationSwitch.setChecked(configuration.isLocationEnabled)

                // Each frequency sets a matching button label and description. The when is
                // exhaustive over the enum.
                when (configuration.locationUpdatesFrequency) {
                    LocationUpdateFrequency.FREQUENT -> {
                        binding.frequencyButton.setText(R.string.settings_parameters_high_button)
                        binding.frequencyDescription.setText(R.string.settings_parameters_high)
                    }
                    LocationUpdateFrequency.STANDARD -> {
                        binding.frequencyButton.setText(R.string.settings_parameters_standard_button)
                        binding.frequencyDescription.setText(R.string.settings_parameters_standard)
                    }
                    LocationUpdateFrequency.ON_REQUEST -> {
                        binding.frequencyButton.setText(R.string.settings_parameters_power_saving_button)
                        binding.frequencyDescription.setText(R.string.settings_parameters_power_saving)
                    }
                }

                val dialog = fragment.locationMethodDialog
                // Moves the checked row of an open method dialog to the stored frequency. When no
                // dialog is kept, nothing happens.
                dialog?.listView?.setItemChecked(configuration.locationUpdatesFrequency.ordinal, true)

                binding.activitySwitch.setChecked(configuration.isActivityEnabled)

                binding.wifiSwitch.setChecked(configuration.isWiFiEnabled)

                // Theme ordinals 0, 1 and 2 each get a label, and any other ordinal throws.
                when (settings.theme.ordinal) {
                    0 -> {
                        binding.themeText.setText(R.string.settings_theme_default)
                    }
                    1 -> {
                        binding.themeText.setText(R.string.settings_theme_somber)
                    }
                    2 -> {
                        binding.themeText.setText(R.string.settings_theme_light)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            is SettingsFragmentState.Loading -> {
                // true creates and stores a new progress dialog, and false dismisses the stored
                // one, so a false is expected to follow a true.
                if (fragmentState.isLoading) {
                    val context = fragment.requireContext()
                    fragment.progressDialog = PermissionUtil.showProgressDialog(context)
                } else {
                    fragment.progressDialog.dismiss()
                }
            }
            is SettingsFragmentState.ErrorMessage -> {
                val message = fragmentState.messageRes
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setMessage(message)
                    .setPositiveButton(R.string.button_OK, SettingsDialogClickListener(fragment, 0))
                builder.show()
            }
        }
    }
}
