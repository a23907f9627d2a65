/*
 * Reads the stored configuration once and runs an ordered chain of checks. It stops at the first
 * check that fails and reports that check to the view model as a TrackingProblem. If the
 * configuration turns the location service off, the state is TrackingOff. If every check passes,
 * the state is TrackingOn with no problem. The order decides which single problem the user sees:
 * system location comes first, then permissions and location settings, then battery, hibernation
 * and data restrictions, and activity recognition comes last.
 */
package app.tracking2

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.PowerManager
import app.activity.ActivityRecognitionManager
import app.location.DeviceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import util.PermissionUtil
import pl.teldabex.ikolx.presentation.main.tracking.TrackingFragmentState

class TrackingStateResolver(
    private val viewModel: TrackingViewModel,
    private val context: Context
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // first() takes a single snapshot, so this call does not react to later configuration
        // changes by itself.
        val configuration = viewModel.dataStoreRepository.configFlow.first()

        if (!configuration.isLocationServiceEnabled) {
            viewModel.stateFlow.value = TrackingFragmentState.TrackingOff(
                configuration.customerName
            )
            return
        }

        if (!DeviceInfo.isLocationEnabled(context)) {
            viewModel.setTrackingOn(TrackingProblem.SystemLocationDisabled)
            return
        }

        // Coarse is checked before fine, so a device that lacks both reports the coarse problem.
        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            viewModel.setTrackingOn(TrackingProblem.CoarseLocationPermissionMissing)
            return
        }

        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            viewModel.setTrackingOn(TrackingProblem.FineLocationPermissionMissing)
            return
        }

        // Background location is a separate permission only from Android Q; on older versions this
        // check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PermissionUtil.hasPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        ) {
            viewModel.setTrackingOn(TrackingProblem.BackgroundPermissionMissing)
            return
        }

        // Runs only after all the location permissions are in place.
        if (!viewModel.locationSettingsChecker.checkLocationSettings()) {
            viewModel.setTrackingOn(TrackingProblem.LocationSettingsUnsatisfied)
            return
        }

        val powerManager = context.getSystemService(PowerManager::class.java)
        if (!powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            viewModel.setTrackingOn(TrackingProblem.BatteryOptimizationsActive)
            return
        }

        // Any result other than 0 is treated as HibernationEnabled.
        if (DeviceInfo.getAppHibernationState(context) != 0) {
            viewModel.setTrackingOn(TrackingProblem.HibernationEnabled)
            return
        }

        if (DeviceInfo.isPowerSaveModeEnabled(context)) {
            viewModel.setTrackingOn(TrackingProblem.BatterySavingEnabled)
            return
        }

        if (DeviceInfo.isBackgroundDataRestricted(context)) {
            viewModel.setTrackingOn(TrackingProblem.DataSavingEnabled)
            return
        }

        // This permission matters only when the configuration enables activity recognition. As the
        // last check, it is reported only when nothing else is wrong.
        if (configuration.isActivityRecognitionEnabled &&
            !PermissionUtil.hasPermission(
                context,
                ActivityRecognitionManager.ACTIVITY_RECOGNITION_PERMISSION
            )
        ) {
            viewModel.setTrackingOn(TrackingProblem.ActivityRecognitionPermissionMissing)
            return
        }

        viewModel.stateFlow.value = TrackingFragmentState.TrackingOn(
            null,
            configuration.customerName
        )
    }
}
