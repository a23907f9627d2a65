/*
 * Serves the tracking fragment as permission result callback, location settings failure listener
 * and toolbar menu listener at once. For results, the id decides how the value is read: ids 0 and
 * 1 expect a single Boolean for background location and activity recognition, any other id a map
 * from permission to Boolean. A denied permission with no rationale offered opens a dialog
 * fragment to fix it. Failures either launch the resolution, show an airplane mode dialog or are
 * recorded, and the menu listener handles only the about item.
 */
package app.tracking2

import android.os.Build
import android.provider.Settings
import android.view.MenuItem
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import app.activity.ActivityRecognitionManager
import app.onboarding.AirplaneModeFragment
import app.onboarding.BackgroundLocationFragment
import app.onboarding.ActivityRecognitionFragment
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragment
import androidx.appcompat.widget.Toolbar
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

class TrackingPermissionCallback(
    private val fragment: TrackingFragment,
    private val id: Int
) : ActivityResultCallback<Any?>, OnFailureListener, Toolbar.OnMenuItemClickListener {
    override fun onActivityResult(result: Any?) {
        when (id) {
            0 -> {
                // Throws ClassCastException if the result delivered for this id is not a Boolean.
                val granted: Boolean = result as Boolean
                // The dialog shows only when the permission is denied and
                // shouldShowRequestPermissionRationale returns false; while a rationale is still
                // offered, nothing is shown.
                if (!granted && !fragment.shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    BackgroundLocationFragment().show(
                        fragment.childFragmentManager,
                        "FixLocationPermissions"
                    )
                }
            }

            1 -> {
                val granted: Boolean = result as Boolean
                if (!granted && !fragment.shouldShowRequestPermissionRationale(ActivityRecognitionManager.ACTIVITY_RECOGNITION_PERMISSION)) {
                    ActivityRecognitionFragment().show(
                        fragment.childFragmentManager,
                        "FixActivityPermission"
                    )
                }
            }

            else -> {
                // This cast expects the map result of a multiple-permission request; any other
                // type throws.
                val permissions: Map<String, Boolean> =
                    result as MutableMap<String, Boolean>
                // Only on API 29 is the background location entry read from the map; other
                // versions check the fine-location entry.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    // A missing key counts as not granted, since null is not equal to true.
                    if (permissions.get("android.permission.ACCESS_BACKGROUND_LOCATION") != true && !fragment.shouldShowRequestPermissionRationale(
                            "android.permission.ACCESS_BACKGROUND_LOCATION"
                        )
                    ) {
                        BackgroundLocationFragment().show(
                            fragment.childFragmentManager,
                            "FixLocationPermissions"
                        )
                    }
                } else {
                    if (permissions.get("android.permission.ACCESS_FINE_LOCATION") != true && !fragment.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                        BackgroundLocationFragment().show(
                            fragment.childFragmentManager,
                            "FixLocationPermissions"
                        )
                    }
                }
            }
        }
    }

    override fun onFailure(
        exception: Exception
    ) {
        if (exception is ResolvableApiException) {
            // Let the user resolve the location settings problem
            val launcher = fragment.intentSenderRequestLauncher
            // The exception's resolution is wrapped so the fragment's intent sender launcher can
            // start it.
            val intentSenderRequest =
                IntentSenderRequest.Builder(exception.resolution).build()
            launcher.launch(intentSenderRequest)
        } else {
            val ctx = fragment.requireContext()
            // Airplane mode is read from system settings with 0 as the default, so a missing
            // setting counts as off.
            if (Settings.System.getInt(ctx.contentResolver, "airplane_mode_on", 0) != 0) {
                AirplaneModeFragment().show(
                    fragment.childFragmentManager,
                    "FixAirplaneModeOn"
                )
            } else {
                // Reached only for failures that are not ResolvableApiException while airplane mode is off.
                FirebaseCrashlytics.getInstance()
                    .recordException(exception)
            }
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // Returns false for every other item, so this listener does not consume it.
        if (menuItem.getItemId() != R.id.menu_tracking_about) {
            return false
        }
        // The action-only direction passes no arguments to the about destination.
        fragment.findNavController()
            .navigate(ActionOnlyNavDirections(R.id.action_tracking_to_about))
        return true
    }
}
