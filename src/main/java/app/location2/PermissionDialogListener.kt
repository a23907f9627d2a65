/*
 * Routes the location flow's dialog button clicks back into LocationPermissionFragment by kind.
 * Kind 0 finishes the activity, 1 continues to battery optimization, 2 requests background
 * location and 3 opens the unused-app restrictions settings. Any other kind reruns the settings
 * check.
 */
package app.location2

import android.Manifest
import android.content.DialogInterface
import androidx.core.content.IntentCompat

class PermissionDialogListener(private val fragment: LocationPermissionFragment, private val kind: Int)
    : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                fragment.requireActivity().finish()
            }
            1 -> {
                fragment.requestIgnoreBatteryOptimization(fragment.requireContext())
            }
            2 -> {
                fragment.backgroundLocationPermissionRequestLauncher.launch(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            }
            3 -> {
                // The intent names this app's own package, so the user lands on its restrictions
                // page.
                fragment.disableAppHibernationLauncher.launch(
                    IntentCompat.createManageUnusedAppRestrictionsIntent(
                        fragment.requireContext(),
                        fragment.requireContext().packageName
                    )
                )
            }
            else -> {
                fragment.showRetryDialog()
            }
        }
    }
}
