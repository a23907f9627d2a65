package app.deferred

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.WorkSource

import apicalls.ApiCallBuilder

import callbacks.ExtrasBuilder

import checks.ArgChecks

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

import crashreport.CrashReporter

import app.location.LocationUpdateFrequency

import fusedlocation.FusedLocationClient
import fusedlocation.SettingsApiClient

import googleapi.ApiCallException
import googleapi.ApiOptions
import googleapi.ApiSettings
import googleapi.BaseApi

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.math.min

import kotlinx.coroutines.suspendCancellableCoroutine

import locationapi.Keys
import locationapi.LocationApiHolder
import locationapi.PriorityValidator
import locationapi.SettingsCheckRequest

import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.data.tracking.location.receiver.LocationUpdatesReceiver

import remotecalls.LastLocationCall

import reporting.ReportFilter

import tasks.CallbackExecutors
import tasks.PendingTask

import tasksupport.awaitTask

import tracking.LocationTracker

class LocationRequester(
    private val context: Context,
    private val client: FusedLocationClient?
) : LocationTracker {

    companion object {
        private val HIGH_ACCURACY_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5)
        private val HIGH_ACCURACY_MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(3)

        private val BALANCED_INTERVAL_MS = TimeUnit.MINUTES.toMillis(3)
        private val BALANCED_MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2)

        private val LOW_POWER_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2)
        private val LOW_POWER_MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1)

        /**
         * When activity recognition is on and movement is 0, the configured frequency is replaced
         * by 6, so every interval is multiplied by 6: balanced becomes 18 min with an 18 min
         * interval and a 12 min minimum.
         */
        private fun buildRequest(config: Config, priority: Int): LocationRequest {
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

        /**
         * Intervals scale linearly with frequency. For example, high accuracy at frequency 2 gives
         * a 10 min interval and a 6 min minimum.
         */
        private fun createLocationRequest(priority: Int, frequency: Int): LocationRequest {
            val intervalMs: Long
            val minIntervalMs: Long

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
                        // For every priority except passive, the minimum is capped at the
                        // interval. A passive minimum is passed through uncapped.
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
     * The three intents are created on first use. Distinct request codes keep them separate, so
     * each registration can be removed on its own.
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

    private fun createPendingIntent(requestCode: Int): PendingIntent {
        val intent = Intent(context, LocationUpdatesReceiver::class.java).apply {
            action = "pl.teldabex.ikolx.data.tracking.location.receiver.action.PROCESS_UPDATES"
            when (requestCode) {
                0 -> putExtra("isHighAccuracy", true)
                2 -> putExtra("isBalanced", true)
            }
        }

        // Android 12 and later require an explicit mutability flag. A mutable intent lets the
        // location service add its results to the broadcast.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same request
            // code.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        return PendingIntent.getBroadcast(context, requestCode, intent, flags)!!
    }

    suspend fun requestCurrentLocation(
        priority: Int,
        maxUpdateAgeMillis: Long,
        durationMillis: Long
    ): Location? {
        PriorityValidator.validate(priority)
        // A negative maximum age is clamped to 0 rather than rejected.
        val maxUpdateAge = maxUpdateAgeMillis.coerceAtLeast(0L)
        ArgChecks.checkArg(maxUpdateAge >= 0L, "maxUpdateAgeMillis must be greater than or equal to 0")
        ArgChecks.checkArg(durationMillis > 0L, "durationMillis must be greater than 0")
        val request = Keys(maxUpdateAge, 0, priority, durationMillis, false, 0, WorkSource(null), null)

        // A null client gives null. An ApiCallException is recorded and also gives null.
        return try {
            client?.getCurrentLocation(request)?.let { task -> awaitTask(task) as Location? }
        } catch (e: ApiCallException) {
            CrashReporter.getInstance().recordException(e)
            null
        }
    }

    suspend fun requestLastLocation(): Location? {
        return try {
            // With no client this returns null without reporting anything.
            val api: BaseApi = client ?: return null
            // Read call for the last known location.
            val builder = ApiCallBuilder.builder()
            builder.call = LastLocationCall.INSTANCE
            builder.methodKey = 2414
            api.execute(0, builder.build())?.let { task -> awaitTask(task) as Location? }
        } catch (e: ApiCallException) {
            CrashReporter.getInstance().recordException(e)
            null
        }
    }

    fun createTrackingTask(): PendingTask? {
        val requests = ArrayList<LocationRequest>()
        val frequent = LocationUpdateFrequency.FREQUENT

        // The settings check always uses FREQUENT for all three priorities, whatever the stored
        // config says.
        requests.add(createLocationRequest(Priority.PRIORITY_HIGH_ACCURACY, frequent.value))
        requests.add(createLocationRequest(Priority.PRIORITY_BALANCED_POWER_ACCURACY, frequent.value))
        requests.add(createLocationRequest(Priority.PRIORITY_PASSIVE, frequent.value))

        return try {
            // Read only for its class initialization.
            LocationApiHolder.initToken
            val settingsClient: BaseApi = SettingsApiClient(
                context,
                null,
                FusedLocationClient.API,
                ApiOptions.NO_OPTIONS,
                ApiSettings.DEFAULT
            )
            val settingsRequest = SettingsCheckRequest(requests, true, false)
            // Settings check call for the requests above.
            val builder = ApiCallBuilder.builder()
            builder.call = ExtrasBuilder(25, settingsRequest)
            builder.methodKey = 2426
            settingsClient.execute(0, builder.build())
        } catch (e: ApiCallException) {
            if (!ReportFilter.isSuppressed()) {
                CrashReporter.getInstance().recordException(e)
            }
            null
        }
    }

    /**
     * The call resumes exactly once: true on success, false on failure, and false at once when
     * there is no client. Failure is never thrown.
     */
    suspend fun requestBalancedUpdates(config: Config): Boolean = suspendCancellableCoroutine { cont ->
        client?.requestLocationUpdates(
            buildRequest(config, Priority.PRIORITY_BALANCED_POWER_ACCURACY),
            balancedIntent
        )?.apply {
            // The listeners run on the main executor.
            val executor = CallbackExecutors.MAIN
            addSuccessListener(executor) { cont.resume(true) }
            addFailureListener(executor) { cont.resume(false) }
        } ?: cont.resume(false)
    }

    suspend fun requestHighAccuracyUpdates(config: Config): Boolean = suspendCancellableCoroutine { cont ->
        client?.requestLocationUpdates(
            buildRequest(config, Priority.PRIORITY_HIGH_ACCURACY),
            highAccuracyIntent
        )?.apply {
            val executor = CallbackExecutors.MAIN
            addSuccessListener(executor) { cont.resume(true) }
            addFailureListener(executor) { cont.resume(false) }
        } ?: cont.resume(false)
    }

    /**
     * This path registers PRIORITY_PASSIVE, so its minimum interval is not capped at the interval.
     */
    suspend fun requestLowPowerUpdates(config: Config): Boolean = suspendCancellableCoroutine { cont ->
        client?.requestLocationUpdates(
            buildRequest(config, Priority.PRIORITY_PASSIVE),
            lowPowerIntent
        )?.apply {
            val executor = CallbackExecutors.MAIN
            addSuccessListener(executor) { cont.resume(true) }
            addFailureListener(executor) { cont.resume(false) }
        } ?: cont.resume(false)
    }

    /**
     * Removals run in order. An ApiCallException from one of them skips the ones after it.
     */
    suspend fun removeAllUpdates() {
        try {
            client?.removeLocationUpdates(highAccuracyIntent)?.let { awaitTask(it) }
            client?.removeLocationUpdates(balancedIntent)?.let { awaitTask(it) }
            client?.removeLocationUpdates(lowPowerIntent)?.let { awaitTask(it) }
        } catch (e: ApiCallException) {
            CrashReporter.getInstance().recordException(e)
        }
    }
}
