/*
 * Runs as the dialog action, through DialogClickForwarder, for the confirm dialogs that
 * SettingsSwitchListener shows. actionType picks the effect: 0 turns Wi-Fi detection on, 1 turns
 * activity recognition on, and anything else turns location off. The dialog and the clicked index
 * are ignored.
 */
package app.settings

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import pl.teldabex.ikolx.presentation.main.settings.SettingsFragment
import util.PermissionUtil

class SettingsPermissionAction(
    private val fragment: SettingsFragment,
    private val actionType: Int // 0 = enable Wi-Fi detection, 1 = enable activity recognition, else = disable location
) : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        when (actionType) {
            0 -> {
                fragment.viewModel.launchLocatorUpdate(enableWifi = true)
            }

            1 -> {
                // ACTIVITY_RECOGNITION is a runtime permission only from Android Q. Below Q the
                // setting is applied at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!PermissionUtil.hasPermission(
                            fragment.requireContext(),
                            Manifest.permission.ACTIVITY_RECOGNITION,
                        )
                    ) {
                        // Nothing is enabled here, so the result is left to the callback
                        // registered with the fragment's launcher.
                        fragment.requestPermissionLauncher.launch(
                            Manifest.permission.ACTIVITY_RECOGNITION,
                        )
                    } else {
                        fragment.viewModel.launchLocatorUpdate(enableAR = true)
                    }
                } else {
                    fragment.viewModel.launchLocatorUpdate(enableAR = true)
                }
            }

            else -> {
                fragment.viewModel.launchLocatorUpdate(enableLocation = false)
            }
        }
    }
}
