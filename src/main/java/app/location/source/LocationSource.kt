package app.location.source

import android.location.Location
import app.datastore.DataStoreRepository
import app.deferred.LocationRequester
import com.google.android.gms.location.Priority
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * The device's location when a frame needs one: a current fix no older than asked, else the last known
 * location, else the stored one.
 */
class LocationSource @Inject constructor(
    private val locationRequester: LocationRequester,
    private val dataStoreRepository: DataStoreRepository
) {
    suspend fun getLocation(maxAgeMillis: Long): Location =
        locationRequester.requestCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, maxAgeMillis, FIX_DURATION_MS)
            ?: locationRequester.requestLastLocation()
            ?: dataStoreRepository.config.first().lastLocation

    /** A fresh fix. */
    suspend fun awaitLocation(): Location = getLocation(maxAgeMillis = 0)

    private companion object {
        val FIX_DURATION_MS = TimeUnit.MINUTES.toMillis(1)
    }
}
