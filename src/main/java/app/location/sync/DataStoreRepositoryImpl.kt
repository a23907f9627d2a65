/*
 * Keeps the app's settings, device identity, last location and counters in one Preferences
 * DataStore and exposes them as a Config flow. Every write goes through dataStore.edit, which
 * applies its block as one atomic update. Every read maps the whole Preferences to a Config, with
 * a default for each absent key. Enum settings are stored as ordinals and read back by indexing
 * the enum's entries.
 */
package app.location.sync

import android.location.Location
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.datastore.DataStoreRepository
import app.location.LocationUpdateFrequency
import app.tracking.AppTheme
import app.tracking.AuthStep
import app.tracking.TrackingKeys
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.domain.configuration.entity.MobileLocatorConfigurationEntity

/**
 * Scoped as a singleton, so callers in that component share one instance over the injected
 * DataStore.
 */
@Singleton
class DataStoreRepositoryImpl @Inject constructor(
    val dataStore: DataStore<Preferences>
) : DataStoreRepository {

    /**
     * A cold mapping of dataStore.data: each collector gets a new Config on every stored change.
     */
    override val config: Flow<Config> = dataStore.data.map { it.toConfig() }

    override suspend fun saveStep(step: AuthStep) {
        // Stored as the ordinal, so reordering AuthStep would change what saved values mean.
        dataStore.edit { it[TrackingKeys.statusKey] = step.ordinal }
    }

    override suspend fun saveGoogleSsoToken(token: String) {
        dataStore.edit { it[TrackingKeys.googleSsoTokenKey] = token }
    }

    override suspend fun saveContractId(contractCode: String) {
        dataStore.edit { it[TrackingKeys.contractCodeKey] = contractCode }
    }

    override suspend fun saveImei(imei: String) {
        dataStore.edit { it[TrackingKeys.imeiKey] = imei }
    }

    /**
     * The read, increment and store happen inside one edit, so concurrent callers each get a
     * distinct value. A first call on an empty store returns 1, and the value wraps modulo
     * 0x10000, so a stored 65535 becomes 0. The !! holds because the block has just written the
     * key.
     */
    override suspend fun nextFrameCounter(): Int =
        dataStore.edit { it[TrackingKeys.counterKey] = ((it[TrackingKeys.counterKey] ?: 0) + 1) % 0x10000 }[TrackingKeys.counterKey]!!

    override suspend fun setPackageSuspended(suspended: Boolean) {
        dataStore.edit { it[TrackingKeys.packageSuspendedKey] = suspended }
    }

    override suspend fun setTracking(enabled: Boolean) {
        dataStore.edit { it[TrackingKeys.phoneTrackingCheckboxKey] = enabled }
    }

    /**
     * All seven fields are written in one edit, so readers never see a half-updated location. The
     * Location's provider and extras are not kept.
     */
    override suspend fun saveLastLocation(location: Location) {
        dataStore.edit {
            it[TrackingKeys.lastLatitudeKey] = location.latitude
            it[TrackingKeys.lastLongitudeKey] = location.longitude
            it[TrackingKeys.lastAltitudeKey] = location.altitude
            it[TrackingKeys.lastPositionTimestampKey] = location.time
            it[TrackingKeys.lastAccuracyKey] = location.accuracy
            it[TrackingKeys.lastSpeedKey] = location.speed
            it[TrackingKeys.lastBearingKey] = location.bearing
        }
    }

    /** The dispatcher the Wi-Fi check writes on. */
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    suspend fun writeLastSsid(ssid: String) {
        dataStore.edit { it[TrackingKeys.lastSsidKey] = ssid }
    }

    /** Stores the last Wi-Fi state: 1 connected, 2 disconnected (-1 while unknown). */
    suspend fun writeLastWifiState(state: Int) {
        dataStore.edit { it[TrackingKeys.lastWifiStateKey] = state }
    }

    /** Stores a motion value of the config under [key]. */
    suspend fun <T> write(key: Preferences.Key<T>, value: T) {
        // The key's type parameter forces the value to match the type stored under that key.
        dataStore.edit { it[key] = value }
    }

    override suspend fun clearData() {
        // Wipes every key except the IMEI and device id, which are read before clear() so the
        // device identity survives a reset. A key that was absent beforehand stays absent.
        dataStore.edit { preferences ->
            val imei = preferences[TrackingKeys.imeiKey]
            val deviceId = preferences[TrackingKeys.deviceIdKey]
            preferences.clear()
            imei?.let { preferences[TrackingKeys.imeiKey] = it }
            deviceId?.let { preferences[TrackingKeys.deviceIdKey] = it }
        }
    }

    /**
     * Overwrites the contract, the customer name and the five tracking settings in one edit.
     * Location, counters, theme and the other keys are left as they were.
     */
    override suspend fun saveConfiguration(configuration: MobileLocatorConfigurationEntity) {
        dataStore.edit {
            it[TrackingKeys.contractCodeKey] = configuration.contractCode
            it[TrackingKeys.customerNameKey] = configuration.customerName
            with(configuration.configurationEntity) {
                it[TrackingKeys.allowLocalConfigKey] = allowLocalConfig
                it[TrackingKeys.phoneTrackingCheckboxKey] = isLocationEnabled
                it[TrackingKeys.locationUpdatingFrequencyKey] = locationUpdatesFrequency.ordinal
                it[TrackingKeys.activityDetectionCheckboxKey] = isActivityEnabled
                it[TrackingKeys.gtwhcCheckboxKey] = isWiFiEnabled
            }
        }
    }

    /**
     * Every key has a fallback: status and theme use index 0, frequency uses STANDARD, Wi-Fi state
     * uses -1, and most numbers use 0. Switches default to off, except allowLocalConfig and
     * location tracking, which default to on. A stored ordinal beyond an enum's entries makes the
     * entries lookup throw.
     */
    private fun Preferences.toConfig() = Config(
        status = AuthStep.entries[this[TrackingKeys.statusKey] ?: 0],
        allowLocalConfig = this[TrackingKeys.allowLocalConfigKey] ?: true,
        isLocationServiceEnabled = this[TrackingKeys.phoneTrackingCheckboxKey] ?: true,
        isActivityRecognitionEnabled = this[TrackingKeys.activityDetectionCheckboxKey] ?: false,
        isWiFiDetectionEnabled = this[TrackingKeys.gtwhcCheckboxKey] ?: false,
        locationUpdatingFrequency = LocationUpdateFrequency.entries[
            this[TrackingKeys.locationUpdatingFrequencyKey] ?: LocationUpdateFrequency.STANDARD.ordinal],
        selectedTheme = AppTheme.entries[this[TrackingKeys.selectedThemeKey] ?: 0],
        contractCode = this[TrackingKeys.contractCodeKey],
        customerName = this[TrackingKeys.customerNameKey],
        imei = this[TrackingKeys.imeiKey] ?: "",
        deviceId = this[TrackingKeys.deviceIdKey] ?: "",
        lastLocation = Location("").apply {
            // With nothing stored, the location reads as latitude 0.0, longitude 0.0 at time 0,
            // with zero accuracy, speed and bearing.
            latitude = this@toConfig[TrackingKeys.lastLatitudeKey] ?: 0.0
            longitude = this@toConfig[TrackingKeys.lastLongitudeKey] ?: 0.0
            altitude = this@toConfig[TrackingKeys.lastAltitudeKey] ?: 0.0
            time = this@toConfig[TrackingKeys.lastPositionTimestampKey] ?: 0L
            accuracy = this@toConfig[TrackingKeys.lastAccuracyKey] ?: 0f
            speed = this@toConfig[TrackingKeys.lastSpeedKey] ?: 0f
            bearing = this@toConfig[TrackingKeys.lastBearingKey] ?: 0f
        },
        counter = this[TrackingKeys.counterKey] ?: 0,
        movement = this[TrackingKeys.movementKey] ?: 0,
        typeOfMovement = this[TrackingKeys.movementTypeKey] ?: 0,
        totalMileage = this[TrackingKeys.totalMileageKey] ?: 0.0,
        totalMovementTime = this[TrackingKeys.totalMovementTimeKey] ?: 0L,
        lastStartMovementTime = this[TrackingKeys.lastMovementStartTimeKey] ?: 0L,
        lastSSID = this[TrackingKeys.lastSsidKey],
        lastWiFiState = this[TrackingKeys.lastWifiStateKey] ?: -1,
        lastGpsTimestamp = this[TrackingKeys.lastGpsTimestampKey] ?: 0L,
        isMyPackageSuspended = this[TrackingKeys.packageSuspendedKey] ?: false,
        lastForegroundTimestamp = this[TrackingKeys.lastForegroundTimestampKey] ?: 0L,
        lastFcmReceivedTimestamp = this[TrackingKeys.lastFcmReceivedTimestampKey] ?: 0L,
        fcmToken = this[TrackingKeys.fcmTokenKey],
        googleSSOToken = this[TrackingKeys.googleSsoTokenKey] ?: "",
    )
}
