package pl.teldabex.ikolx.stub

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.provider.Settings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import java.util.Collections

/**
 * Stand-in for Play services' fused location provider and location settings, for runs and tests under
 * Robolectric (registered in robolectric.properties): LocationServices hands out clients that answer from
 * [location] (current and last location), keep the pending intents location updates were requested with, and
 * answer the settings check as satisfied, with a resolvable failure while [settingsSatisfied] is false, or, in
 * airplane mode, with a failure that can't be resolved.
 * [deliverLocation] sends a location update through the registered pending intents with the extras the real
 * service puts in (LocationResult as bytes). The rest of the library is the real one.
 */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        /** The device's location; null: none known. */
        @JvmStatic
        var location: Location? = null

        /** False: the settings check fails with a resolution, as when location is off. */
        @JvmStatic
        var settingsSatisfied = true

        /** The pending intents location updates are requested with (the app requests them from several threads). */
        @JvmStatic
        val updates: MutableList<PendingIntent> = Collections.synchronizedList(mutableListOf())

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client(FusedLocationProviderClient::class.java) { name, args ->
            when (name) {
                "getLastLocation", "getCurrentLocation" -> Tasks.forResult(location)
                "requestLocationUpdates" -> Tasks.forResult<Void>(null).also {
                    synchronized(updates) { updates.remove(args[1]); updates.add(args[1] as PendingIntent) }
                }
                "removeLocationUpdates" -> Tasks.forResult<Void>(null).also { updates.remove(args[0]) }
                else -> Tasks.forResult<Void>(null)
            }
        }

        @JvmStatic
        @Implementation
        fun getSettingsClient(context: Context): SettingsClient = client(SettingsClient::class.java) { _, _ ->
            if (Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                Tasks.forException<LocationSettingsResponse>(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)))
            } else if (settingsSatisfied) {
                Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, null)))
            } else {
                val resolution = PendingIntent.getActivity(
                    context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE
                )
                Tasks.forException<LocationSettingsResponse>(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution)))
            }
        }

        /** A location update, as the service sends it to each pending intent requested. */
        @JvmStatic
        fun deliverLocation(context: Context, update: Location) {
            location = update
            synchronized(updates) { updates.toList() }.forEach { pendingIntent ->
                val extras = Intent()
                SafeParcelableSerializer.serializeToIntentExtra(
                    LocationResult.create(listOf(update)), extras, "com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES"
                )
                pendingIntent.send(context, 0, extras)
            }
        }

        @JvmStatic
        @Resetter
        fun reset() {
            location = null
            settingsSatisfied = true
            updates.clear()
        }

        /** A client of interface [type] whose calls [answer] gives the task of; getApiKey has no use here. */
        internal fun <T> client(type: Class<T>, answer: (String, Array<Any?>) -> Task<*>): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    "toString" -> "stand-in ${type.simpleName}"
                    else -> answer(method.name, args ?: emptyArray())
                }
            })
    }
}
