/*
 * Reads battery, power, network, location and app-state facts from Android system services,
 * MediaDrm and Firebase, each through a standalone call on a stateless singleton. The only shared
 * data is the two fixed tables used by the power-save check. Suspend functions turn Firebase and
 * AndroidX async tasks into coroutine results, and the other functions return synchronously.
 * Several failures become fallback values (-1, null, a caller-supplied id or 2) instead of
 * exceptions, and the network and hibernation checks also write to Crashlytics.
 */
package app.location

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.media.MediaDrm
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64

import androidx.concurrent.futures.await
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

import java.util.Locale
import java.util.UUID

import kotlin.coroutines.resume
import kotlin.math.roundToInt

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import location.NetworkType

object DeviceInfo {
    /**
     * Maps an uppercase manufacturer name to the Settings.System value that counts as power save
     * on for that vendor; keys must stay uppercase because the lookup uppercases
     * Build.MANUFACTURER with Locale.US.
     */
    private val powerSaveSettingByManufacturer = mapOf(
        "HUAWEI" to 4,
        "XIAOMI" to 1
    )
    /**
     * Setting names tried in order by isPowerSaveModeEnabled; the first one present on the device
     * decides.
     */
    private val powerSaveSettingKeys = arrayOf("SmartModeStatus", "POWER_SAVE_MODE_OPEN")

    /**
     * Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * subscribing; level is scaled to a rounded percentage, e.g. level 45 of scale 50 gives 90,
     * and -1 is returned when no such intent exists.
     */
    fun getBatteryLevel(context: Context): Int {
        val batteryStatus = context.applicationContext
            .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return if (batteryStatus != null) {
            ((batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toDouble() * 100.0) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)).roundToInt()
        } else -1
    }

    /**
     * Uppercases only the first character of Build.MANUFACTURER and keeps the rest unchanged, so
     * "samsung" becomes "Samsung"; an empty name is returned as is.
     */
    fun getCapitalizedManufacturer(): String {
        val manufacturer = Build.MANUFACTURER
        if (manufacturer.isEmpty()) return manufacturer
        val first = manufacturer[0]
        val capFirst = if (first.isLowerCase()) {
            val upper = first.toString().uppercase(Locale.getDefault())
            // A single-character result is replaced by the titlecase form only when default-locale
            // and root uppercasing agree, so locales with their own casing rules keep their
            // uppercase.
            when {
                // When uppercasing yields several characters, the first stays upper and the rest
                // are lowercased, except for one specific source character that keeps its full
                // uppercase form.
                upper.length > 1 -> if (first == 329.toChar()) upper else {
                    upper[0] + upper.substring(1).lowercase(Locale.ROOT)
                }
                else -> if (upper == first.toString().uppercase(Locale.ROOT)) first.titlecaseChar().toString() else upper
            }
        } else {
            first.toString()
        }
        return capFirst + manufacturer.substring(1)
    }

    /**
     * Reads the DRM deviceUniqueId property and encodes it as URL-safe Base64 with no padding or
     * line breaks; any exception, such as an unsupported scheme or missing property, returns
     * fallback instead.
     */
    fun getDeviceUniqueId(fallback: String): String {
        var mediaDrm: MediaDrm? = null
        return try {
            // Widevine DRM scheme
            mediaDrm = MediaDrm(UUID(-1301668207276963122L, -6645017420763422227L))
            val propertyByteArray = mediaDrm.getPropertyByteArray("deviceUniqueId")
            Base64.encodeToString(propertyByteArray, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
        } catch (e: Exception) {
            fallback
        } finally {
            // Runs on both paths so the DRM object is freed even after a failure; mediaDrm is
            // still null when the constructor threw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                @Suppress("DEPRECATION")
                mediaDrm?.release()
            } else {
                @Suppress("DEPRECATION")
                mediaDrm?.release()
            }
        }
    }

    /**
     * Suspends until the token task completes; a failed task resumes with null rather than
     * throwing.
     */
    suspend fun fetchPushToken(): String? = suspendCancellableCoroutine { continuation ->
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                continuation.resume(token)
            }
            .addOnFailureListener {
                continuation.resume(null)
            }
    }

    /**
     * Reports WIFI only when the active network is both connected and Wi-Fi; no active network or
     * any other type is reported as GSM.
     */
    fun getNetworkType(context: Context): NetworkType {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val info = manager.activeNetworkInfo
        val isWifi = info?.type == ConnectivityManager.TYPE_WIFI
        val networkType = if (info?.isConnected == true && isWifi) NetworkType.WIFI else NetworkType.GSM
        // Side effect: every call records the chosen code under the Crashlytics key
        // transmissionType.
        FirebaseCrashlytics.getInstance().setCustomKey("transmissionType", networkType.code.toString())
        return networkType
    }

    /**
     * On listed manufacturers a vendor setting read as -1 (absent) is skipped, and the first
     * present one returns true only when it equals the mapped value; e.g. "Xiaomi" becomes
     * "XIAOMI", and POWER_SAVE_MODE_OPEN set to 1 gives true. Other manufacturers, or no present
     * setting, fall back to PowerManager.
     */
    fun isPowerSaveModeEnabled(context: Context): Boolean {
        val manufacturer = Build.MANUFACTURER.uppercase(Locale.US)
        if (powerSaveSettingByManufacturer.keys.contains(manufacturer)) {
            for (key in powerSaveSettingKeys) {
                val mode = Settings.System.getInt(context.contentResolver, key, -1)
                if (mode == -1) continue
                return powerSaveSettingByManufacturer[manufacturer]?.let {
                    it == mode
                } ?: false
            }
        }
        return context.getSystemService(PowerManager::class.java).isPowerSaveMode
    }

    fun isCharging(context: Context): Boolean {
        return context.getSystemService(BatteryManager::class.java).isCharging
    }

    /**
     * Before API N there is no background-restriction status, so the result is always false there.
     */
    fun isBackgroundDataRestricted(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            connectivityManager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
        } else false
    }

    /**
     * Before API P the location setting counts as on when either the network or the GPS provider
     * is enabled.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(LocationManager::class.java)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.run { isProviderEnabled(LocationManager.NETWORK_PROVIDER) || isProviderEnabled(LocationManager.GPS_PROVIDER) }
        }
    }

    /**
     * The await throws if the Firebase task fails; callers must handle that.
     */
    suspend fun getInstallationId(): String {
        return FirebaseInstallations.getInstance().id.await()
    }

    suspend fun getAppHibernationState(context: Context): Int {
        return try {
            val status: Int? = PackageManagerCompat
                .getUnusedAppRestrictionsStatus(context.applicationContext)
                .await()
            // Maps the unused-app-restrictions status to 0, 1 or 2
            when (status) {
                // Any status other than these three constants, meaning restrictions are active,
                // maps to 1.
                UnusedAppRestrictionsConstants.FEATURE_NOT_AVAILABLE, UnusedAppRestrictionsConstants.DISABLED -> 0
                UnusedAppRestrictionsConstants.ERROR -> 2
                else -> 1
            }
        } catch (e: Exception) {
            // An exception is recorded and reported as 2, the same value as ERROR, so callers
            // cannot tell the two apart.
            FirebaseCrashlytics.getInstance().recordException(e)
            2
        }
    }
}
