/*
 * Builds fused location requests whose intervals scale with a frequency factor, and registers them
 * with three broadcast PendingIntents, one per priority, that deliver updates to
 * LocationUpdatesReceiver. It also fetches a one-shot current or last location and checks device
 * location settings, recording an ApiException in Crashlytics and returning null instead. The
 * three lazy intents are shared by the request methods and removeAllUpdates, so removal targets
 * the same PendingIntent objects that registration used. A null client turns each call into a
 * no-op that yields null, false or nothing.
 */
package app.deferred

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.location.LocationUpdateFrequency

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.math.min

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.data.tracking.location.receiver.LocationUpdatesReceiver

/**
 * The client is nullable, and each public method checks it before use rather than failing.
 */
class LocationRequester(
    private val context: Context,
    private val client: FusedLocationProviderClient?
) {

    companion object {
        /**
         * These are base values per priority. createLocationRequest multiplies each by the
         * frequency factor, so every interval is a whole multiple of these minutes.
         */
        private val HIGH_ACCURACY_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5)
        private val HIGH_ACCURACY_MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(3)

        private val BALANCED_INTERVAL_MS = TimeUnit.MINUTES.toMillis(3)
        private val BALANCED_MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2)

        private val LOW_POWER_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2)
        private val LOW_POWER_MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)

        private fun buildRequest(config: Config, priority: Int): LocationRequest {
            // When activity recognition is enabled and movement is 0, a fixed factor of 6 replaces
            // the configured frequency. With balanced priority this gives an 18 minute interval
            // and a 12 minute minimum.
            val frequency = if (
                config.isActivityRecognitionEnabled
                && config.movement == 0
            ) {
                6
            } else {
                config.locationUpdatingFrequency.value
            }

            return createLocationRequest(priority, frequency)
        }

        private fun createLocationRequest(priority: Int, frequency: Int): LocationRequest {
            val intervalMs: Long
            val minIntervalMs: Long

            // Any priority other than high accuracy or balanced, including PRIORITY_PASSIVE, uses
            // the low power values. For example, high accuracy with frequency 2 gives a 10 minute
            // interval and a 6 minute minimum.
            when (priority) {
                Priority.PRIORITY_HIGH_ACCURACY -> {
                    intervalMs = HIGH_ACCURACY_INTERVAL_MS * frequency
                    minIntervalMs = HIGH_ACCURACY_MIN_INTERVAL_MS * frequency
                }

                Priority.PRIORITY_BALANCED_POWER_ACCURACY -> {
                    intervalMs = BALANCED_INTERVAL_MS * frequency
                    minIntervalMs = BALANCED_MIN_INTERVAL_MS * frequency
                }

                else -> {
                    intervalMs = LOW_POWER_INTERVAL_MS * frequency
                    minIntervalMs = LOW_POWER_MIN_INTERVAL_MS * frequency
                }
            }

            return LocationRequest.Builder(priority, intervalMs)
                .setMinUpdateIntervalMillis(
                    if (minIntervalMs == -1L) {
                        intervalMs
                    } else {
                        if (priority != Priority.PRIORITY_PASSIVE) {
                            min(minIntervalMs, intervalMs)
                        } else {
                            minIntervalMs
                        }
                    }
                )
                .build()
        }
    }

    /**
     * Distinct request codes keep the three PendingIntents separate. PendingIntent matching
     * ignores extras, so a shared code with FLAG_UPDATE_CURRENT would reuse one intent and
     * overwrite its extras.
     */
    private val highAccuracyIntent by lazy {
        createPendingIntent(requestCode = 0)
    }

    private val balancedIntent by lazy {
        createPendingIntent(requestCode = 1)
    }

    private val lowPowerIntent by lazy {
        createPendingIntent(requestCode = 2)
    }

    internal fun createPendingIntent(requestCode: Int): PendingIntent {
        val intent = Intent(context, LocationUpdatesReceiver::class.java).apply {
            action = "pl.teldabex.ikolx.data.tracking.location.receiver.action.PROCESS_UPDATES"
            // The receiver tells the sources apart by these boolean extras. Request code 2, the
            // low power intent, carries neither extra.
            when (requestCode) {
                0 -> putExtra("isHighAccuracy", true)
                1 -> putExtra("isBalanced", true)
            }
        }

        // On Android 12 and later a PendingIntent must declare its mutability. It is mutable so
        // the location service can attach results to the delivered intent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // getBroadcast returns null only with FLAG_NO_CREATE, which is not set here.
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)!!
    }

    suspend fun requestCurrentLocation(
        priority: Int,
        maxUpdateAgeMillis: Long,
        durationMillis: Long
    ): Location? {
        // A negative maximum age is clamped to 0 rather than rejected. The builder rejects an unknown
        // priority and a duration that is not positive.
        val maxUpdateAge = maxUpdateAgeMillis.coerceAtLeast(0L)
        val request = CurrentLocationRequest.Builder()
            .setPriority(priority)
            .setMaxUpdateAgeMillis(maxUpdateAge)
            .setDurationMillis(durationMillis)
            .build()

        // A null client gives null. An ApiException is recorded and also gives null.
        return try {
            // No cancellation token is passed. The awaited result is null when the provider
            // obtains no location within the duration.
            client?.getCurrentLocation(request, null)?.await()
        } catch (e: ApiException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    suspend fun requestLastLocation(): Location? {
        return try {
            // Returning from inside the try gives null for a missing client without touching
            // Crashlytics.
            val api = client ?: return null
            api.lastLocation.await()
        } catch (e: ApiException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * The three requests use the FREQUENT factor so the settings check covers the shortest
     * intervals this class can request.
     */
    fun checkLocationSettings(): Task<LocationSettingsResponse>? {
        val requests = ArrayList<LocationRequest>()
        val frequent = LocationUpdateFrequency.FREQUENT

        requests.add(createLocationRequest(Priority.PRIORITY_HIGH_ACCURACY, frequent.value))
        requests.add(createLocationRequest(Priority.PRIORITY_BALANCED_POWER_ACCURACY, frequent.value))
        requests.add(createLocationRequest(Priority.PRIORITY_PASSIVE, frequent.value))

        // Only an ApiException thrown while building or submitting is caught here. A failure of
        // the returned Task is reported through that Task to the caller.
        return try {
            val settingsClient = LocationServices.getSettingsClient(context)
            // Always shown, without Bluetooth scanning.
            val settingsRequest = LocationSettingsRequest.Builder()
                .addAllLocationRequests(requests)
                .setAlwaysShow(true)
                .setNeedBle(false)
                .build()
            settingsClient.checkLocationSettings(settingsRequest)
        } catch (e: ApiException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * Suspends until the registration Task succeeds or fails, with both listeners run on the main
     * thread. A null client resumes with false at once.
     */
    suspend fun requestBalancedUpdates(config: Config): Boolean = suspendCancellableCoroutine { cont ->
        client?.requestLocationUpdates(
            buildRequest(config, Priority.PRIORITY_BALANCED_POWER_ACCURACY),
            balancedIntent
        )?.apply {
            val executor = TaskExecutors.MAIN_THREAD
            addOnSuccessListener(executor) { cont.resume(true) }
            addOnFailureListener(executor) { cont.resume(false) }
        } ?: cont.resume(false)
    }

    /**
     * Same flow as requestBalancedUpdates, registered with the high accuracy intent.
     */
    suspend fun requestHighAccuracyUpdates(config: Config): Boolean = suspendCancellableCoroutine { cont ->
        client?.requestLocationUpdates(
            buildRequest(config, Priority.PRIORITY_HIGH_ACCURACY),
            highAccuracyIntent
        )?.apply {
            val executor = TaskExecutors.MAIN_THREAD
            addOnSuccessListener(executor) { cont.resume(true) }
            addOnFailureListener(executor) { cont.resume(false) }
        } ?: cont.resume(false)
    }

    /**
     * Registers with PRIORITY_PASSIVE, using the low power intervals from createLocationRequest.
     */
    suspend fun requestLowPowerUpdates(config: Config): Boolean = suspendCancellableCoroutine { cont ->
        client?.requestLocationUpdates(
            buildRequest(config, Priority.PRIORITY_PASSIVE),
            lowPowerIntent
        )?.apply {
            val executor = TaskExecutors.MAIN_THREAD
            addOnSuccessListener(executor) { cont.resume(true) }
            addOnFailureListener(executor) { cont.resume(false) }
        } ?: cont.resume(false)
    }

    /**
     * Removals run in order. An ApiException from one of them skips the ones after it.
     */
    suspend fun removeAllUpdates() {
        try {
            // Reading each lazy intent creates it if it was never used, so removal works even for
            // priorities that were never registered.
            client?.removeLocationUpdates(highAccuracyIntent)?.await()
            client?.removeLocationUpdates(balancedIntent)?.await()
            client?.removeLocationUpdates(lowPowerIntent)?.await()
        } catch (e: ApiException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
