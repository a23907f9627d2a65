package app.location2

import android.Manifest
import app.activityresult.b_2
import app.activityresult.j_2
import g3.f_2
import setup.LocationSettingsChecked
import u2.l_2

/**
 * One class serves every launcher. The kind must match the branch wanted for the launcher it is
 * registered with in LocationPermissionFragment.onCreate.
 */
class PermissionCallback(private val fragment: LocationPermissionFragment, private val kind: Int)
    : b_2<Any>, f_2 {
    override fun onFailure(exception: Exception) {
        // Only a resolvable failure can be fixed by the user through the system settings dialog
        if (exception is l_2) {
            fragment.changeLocationSettingsLauncher.a(
                j_2(exception.d.k.intentSender, null, 0, 0)
            )
        }
    }

    override fun g(result: Any?) {
        when (kind) {
            0 -> {
                // Checked from widest to narrowest. Background access skips the background prompt.
                // Fine or coarse access alone still needs that prompt. Neither shows the denied
                // dialog.
                val permissions = result as Map<String, Boolean>
                if (permissions[Manifest.permission.ACCESS_BACKGROUND_LOCATION] == true) {
                    X3.d_2.a().d("locPermissions", "all")
                    fragment.requestIgnoreBatteryOptimization(fragment.requireContext())
                } else if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                    fragment.requestBackgroundLocation()
                } else if (permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
                    fragment.requestBackgroundLocation()
                } else {
                    X3.d_2.a().d("locPermissions", "not granted")
                    fragment.showPermissionDeniedDialog()
                }
            }
            1 -> {
                val isGranted = result as Boolean
                if (isGranted) {
                    fragment.requestIgnoreBatteryOptimization(fragment.requireContext())
                } else {
                    fragment.showPermissionDeniedDialog()
                }
            }
            // The battery-optimization result is not read, so hibernation is checked whatever the
            // user chose.
            2 -> {
                fragment.checkAppHibernation()
            }
            3 -> {
                fragment.showRetryDialog()
            }
            else -> {
                // Reached by the location-settings result (kind 4) whatever the user picked.
                fragment.viewModel.value.pageState.l(
                    null,
                    LocationSettingsChecked
                )
            }
        }
    }
}
