package tracking

import android.content.Context
import android.location.Location
import app.datastore.DataStoreRepository
import app.frame.upload.FriFrameSender
import app.location.DeviceInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import location.NetworkType

/** A new location: stored as the last location, then reported as a GTFRI frame. */
class HandleNewLocationUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStoreRepository: DataStoreRepository,
    private val friFrameSender: FriFrameSender
) {
    /** [userInteraction] marks a location the user asked for; [possiblyStaleReceiver] is not used. */
    suspend fun handle(
        location: Location,
        userInteraction: Boolean,
        possiblyStaleReceiver: Boolean,
        isHighAccuracy: Boolean,
        isBalanced: Boolean,
        isFromGeofence: Boolean = false
    ) {
        dataStoreRepository.saveLastLocation(location)
        friFrameSender.sendFriFrame(
            location,
            isGeofence = isFromGeofence,
            triggeredManually = userInteraction,
            hotspotConnected = DeviceInfo.getNetworkType(context) == NetworkType.WIFI,
            highAccuracy = isHighAccuracy,
            balanced = isBalanced
        )
    }
}
