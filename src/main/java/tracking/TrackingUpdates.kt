package tracking

import android.Manifest
import android.content.Context
import app.activity.ActivityRecognitionManager
import app.datastore.DataStoreRepository
import app.deferred.LocationRequester
import app.frame.upload.DiagnosticsFrameSender
import javax.inject.Provider
import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason
import util.PermissionUtil

/**
 * Starts the updates tracking rests on, as the stored config asks: kind 0 the location updates (high accuracy,
 * balanced and passive), kind 1 the activity-transition updates; switched off in the config, they are removed.
 * A missing permission or a request that fails is reported with its diagnostics frame (GTDGN), whose sender
 * (and the frame queue behind it) is built only then.
 */
class TrackingUpdates(
    private val kind: Int,
    private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val locationRequester: LocationRequester,
    private val activityRecognitionManager: ActivityRecognitionManager,
    private val diagnostics: Provider<DiagnosticsFrameSender>
) {
    suspend fun await() {
        val config = dataStoreRepository.config.first()
        if (kind == 0) {
            if (!config.isLocationServiceEnabled) return locationRequester.removeAllUpdates()
            if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return diagnostics.get().sendDiagnostics(DiagnosticsSendReason.NO_LOCATION_PERMISSION)
            }
            if (!locationRequester.requestHighAccuracyUpdates(config)) {
                diagnostics.get().sendDiagnostics(DiagnosticsSendReason.HIGH_ACCURACY_LOCATION_REQUEST_FAILED)
            }
            if (!locationRequester.requestBalancedUpdates(config)) {
                diagnostics.get().sendDiagnostics(DiagnosticsSendReason.BALANCED_LOCATION_REQUEST_FAILED)
            }
            if (!locationRequester.requestLowPowerUpdates(config)) {
                diagnostics.get().sendDiagnostics(DiagnosticsSendReason.PASSIVE_LOCATION_REQUEST_FAILED)
            }
        } else {
            if (!config.isActivityRecognitionEnabled) return activityRecognitionManager.removeUpdates()
            if (!PermissionUtil.hasPermission(context, ActivityRecognitionManager.ACTIVITY_RECOGNITION_PERMISSION)) {
                return diagnostics.get().sendDiagnostics(DiagnosticsSendReason.NO_ACTIVITY_RECOGNITION_PERMISSION)
            }
            if (!activityRecognitionManager.requestUpdates()) {
                diagnostics.get().sendDiagnostics(DiagnosticsSendReason.ACTIVITY_RECOGNITION_REQUEST_FAILED)
            }
        }
    }

    /** After the motion state changed: the updates again, at the intervals the new state gives. */
    suspend fun refresh() = await()
}
