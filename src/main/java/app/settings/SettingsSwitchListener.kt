/*
 * Handles clicks on the three settings switches, with listenerType 0 for location, 1 for activity
 * recognition and any other value for Wi-Fi. Each branch reads the switch's checked state.
 * Depending on that state it either calls launchLocatorUpdate directly or shows a confirm dialog.
 * The dialog's action is a SettingsPermissionAction wrapped in DialogClickForwarder, with both
 * given the same type: 2 turns location off, 1 turns activity recognition on, and 0 turns Wi-Fi
 * detection on.
 */
package app.settings

import android.view.View
import app.databinding.SettingsBinding
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment
import util.PermissionUtil

class SettingsSwitchListener(
    private val settingsViewBinding: SettingsBinding,
    private val fragment: SettingsFragment,
    private val listenerType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (listenerType) {
            0 -> {
                if (settingsViewBinding.locationSwitch.isChecked) {
                    // This dialog uses the activity-detection disable strings, while its action,
                    // type 2, turns location off.
                    PermissionUtil.showConfirmDialog(
                        view.context,
                        R.string.settings_activity_detection_disable_title,
                        R.string.settings_activity_detection_disable_message,
                        DialogClickForwarder(SettingsPermissionAction(fragment,2), 2)
                    )
                } else {
                    // Location is turned on without confirmation.
                    fragment.viewModel.launchLocatorUpdate(enableLocation = true)
                }
            }
            1 -> {
                if (settingsViewBinding.activitySwitch.isChecked) {
                    // Activity recognition is turned off at once. Turning it on needs
                    // confirmation, and possibly the permission.
                    fragment.viewModel.launchLocatorUpdate(enableAR = false)
                } else {
                    PermissionUtil.showConfirmDialog(
                        view.context,
                        R.string.settings_activity_detection_enable_title,
                        R.string.settings_activity_detection_enable_message,
                        DialogClickForwarder(SettingsPermissionAction(fragment,1), 1)
                    )
                }
            }
            else -> {
                if (settingsViewBinding.wifiSwitch.isChecked) {
                    // Wi-Fi detection is turned off at once, and turning it on asks first.
                    fragment.viewModel.launchLocatorUpdate(enableWifi = false)
                } else {
                   PermissionUtil.showConfirmDialog(
                        view.context,
                        R.string.settings_wifi_detection_enable_title,
                        R.string.settings_wifi_detection_enable_message,
                        DialogClickForwarder(SettingsPermissionAction(fragment,0), 0)
                    )
                }
            }
        }
    }

}
