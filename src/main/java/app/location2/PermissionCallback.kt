/*
 * Turns each launcher result of LocationPermissionFragment into the next step of its location
 * flow, chosen by the kind given at construction. Kind 0 handles the permission map, 1 the
 * background permission, 2 the battery screen and 3 the hibernation screen. Any other kind ends
 * the page. The class also acts as the failure listener for the location-settings check, where it
 * opens the settings resolution.
 */
package app.location2

import android.Manifest
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import setup.LocationSettingsChecked

class PermissionCallback<T>(private val fragment: LocationPermissionFragment, private val kind: Int)
    : ActivityResultCallback<T>, OnFailureListener {
    override fun onFailure(exception: Exception) {
        // Only a resolvable failure can be fixed by the user through the system settings dialog
        if (exception is ResolvableApiException) {
            fragment.changeLocationSettingsLauncher.launch(
                IntentSenderRequest.Builder(exception.resolution.intentSender).build()
            )
        }
    }

    override fun onActivityResult(result: T) {
        when (kind) {
            // Grants are checked from the broadest down, and a key absent from the map reads null,
            // which counts as not granted. Example: granting coarse only skips the first two
            // branches and asks for background location next.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val permissions = result as Map<String, Boolean>
                if (permissions[Manifest.permission.ACCESS_BACKGROUND_LOCATION] == true) {
                    FirebaseCrashlytics.getInstance().setCustomKey("locPermissions", "all")
                    fragment.requestIgnoreBatteryOptimization(fragment.requireContext())
                } else if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                    fragment.requestBackgroundLocation()
                } else if (permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
                    fragment.requestBackgroundLocation()
                } else {
                    FirebaseCrashlytics.getInstance().setCustomKey("locPermissions", "not granted")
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
            // Kinds 2 and 3 ignore the result, so the flow advances even if the user left the
            // setting unchanged.
            2 -> {
                fragment.checkAppHibernation()
            }
            3 -> {
                fragment.showRetryDialog()
            }
            else -> {
                // Reached by kind 4 after the settings resolution dialog, whether it was accepted
                // or not.
                fragment.viewModel.value.pageState.value = LocationSettingsChecked
            }
        }
    }
}
