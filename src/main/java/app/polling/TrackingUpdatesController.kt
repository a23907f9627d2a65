package app.polling

import app.activity.ActivityRecognitionManager
import app.deferred.LocationRequester
import com.google.android.gms.common.api.ApiException
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

/** Stops tracking (the location and activity updates), and checks the location settings tracking asks for. */
class TrackingUpdatesController @Inject constructor(
    val locationRequester: LocationRequester,
    val activityRecognitionManager: ActivityRecognitionManager
) {
    suspend fun stop() {
        locationRequester.removeAllUpdates()
        activityRecognitionManager.removeUpdates()
    }

    /** Whether the device's location settings satisfy tracking's requests (the check failing counts as no). */
    suspend fun checkLocationSettings(): Boolean = try {
        locationRequester.checkLocationSettings()?.await()
        true
    } catch (e: ApiException) {
        false
    }
}
