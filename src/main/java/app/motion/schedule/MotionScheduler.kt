/*
 * Handles activity-transition events to track whether the device is moving, and sends a located
 * frame for each accepted change. checkLocation records the activity type, reads the stored Config
 * and acts only when the event flips the stored movement flag: still ends movement, and any other
 * type starts it. Each accepted event writes the new flag, refreshes tracking updates, obtains a
 * location and turns the event's elapsed-realtime stamp into a wall-clock time. onLocation then
 * forwards the location and time to the frame sender.
 */
package app.motion.schedule

import android.location.Location
import android.os.SystemClock
import app.frame.upload.MmrFrameSender
import tracking.TrackingUpdates
import app.location.source.LocationSource
import app.datastore.DataStoreRepository
import app.motion.prefs.MotionValueWriter
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.first
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import java.util.concurrent.TimeUnit

class MotionScheduler(
    val dataStoreRepository: DataStoreRepository,
    val movementTypeWriter: MotionValueWriter,
    val trackingUpdates: TrackingUpdates,
    val movementWriter: MotionValueWriter,
    val totalMovementTimeWriter: MotionValueWriter,
    val locationSource: LocationSource,
    val currentLocationSource: LocationSource,
    val movementStartTimeWriter: MotionValueWriter,
    val mmrFrameSender: MmrFrameSender
) {
    suspend fun checkLocation(event: ActivityTransitionEvent) {
        // The type is saved before the config check, so events that are later ignored still update
        // it.
        movementTypeWriter.saveInt(event.activityType)
        val config: Config = dataStoreRepository.configFlow.first()

        // 3: the device is still
        if (event.activityType == DetectedActivity.STILL) {
            // Only a moving state (1) can end, so repeated still events do nothing.
            if (config.movement != 1) return

            movementWriter.saveInt(0)
            trackingUpdates.refresh()
            
            // The movement duration treats lastStartMovementTime as elapsed-realtime nanoseconds:
            // an event at 5_000_000_000 ns after a start at 2_000_000_000 ns saves 3000 ms.
            val wait = TimeUnit.NANOSECONDS.toMillis(event.elapsedRealTimeNanos - config.lastStartMovementTime)
            if (wait > 0) {
                totalMovementTimeWriter.saveLong(wait)
            }

            // This is how long ago the event happened, used as the maximum location age: an event
            // 2 s old accepts a location up to 2000 ms old.
            val elapsedInterval = TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - event.elapsedRealTimeNanos)
            val location = locationSource.getLocation(maxAgeMillis = elapsedInterval)
            
            // The event's wall-clock time is the current time minus the time since the event: with
            // now at 10_000 ms and an event 4000 ms ago, this gives 6000.
            val locationTime = System.currentTimeMillis() - TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - event.elapsedRealTimeNanos)
            onLocation(location, locationTime)
        } else {
            // Any non-still type starts movement, but only from the stopped state (0).
            if (config.movement != 0) return

            movementWriter.saveInt(1)
            trackingUpdates.refresh()
            
            movementStartTimeWriter.saveLong(event.elapsedRealTimeNanos)
            val location = currentLocationSource.awaitLocation()
            
            val locationTime = System.currentTimeMillis() - TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - event.elapsedRealTimeNanos)
            onLocation(location, locationTime)
        }
    }

    suspend fun onLocation(location: Location, locationTime: Long) {
        // A non-positive time is not sent; it is reported to Crashlytics instead.
        if (locationTime > 0) {
            mmrFrameSender.sendFrameAt(location, locationTime)
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("Motion detector|Schedule||T0"))
        }
    }
}
