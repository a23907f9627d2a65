package app.datastore

import android.location.Location
import app.tracking.AuthStep
import kotlinx.coroutines.flow.Flow
import pl.teldabex.ikolx.data.datastore.local.entity.Config
import pl.teldabex.ikolx.domain.configuration.entity.MobileLocatorConfigurationEntity

/**
 * The app's stored settings and state, kept in the preferences DataStore under the keys of TrackingKeys.
 */
interface DataStoreRepository {
    /** The stored state, a new value after every change. */
    val config: Flow<Config>

    /** The same as [config], under the names most callers read it by. */
    val configFlow: Flow<Config> get() = config
    fun loadConfig(): Flow<Config> = config

    /**
     * Counts one more frame and returns the new count, which the frame carries as its count number in four hex
     * digits: after 0xFFFF it wraps to 0.
     */
    suspend fun nextFrameCounter(): Int

    /** Stores whether the system has suspended the app (the package-suspended flag). */
    suspend fun setPackageSuspended(suspended: Boolean)

    /** Stores whether the phone's tracking is on. */
    suspend fun setTracking(enabled: Boolean)

    /** Stores [location] as the last known location. */
    suspend fun saveLastLocation(location: Location)

    suspend fun saveStep(step: AuthStep)

    suspend fun saveGoogleSsoToken(token: String)

    suspend fun saveContractId(contractCode: String)

    /** Makes [imei] the device's IMEI: the duplicate-device dialog's Continue takes over the previous contract's. */
    suspend fun saveImei(imei: String)

    /** Forgets everything stored except the device's own identity (IMEI and device id). */
    suspend fun clearData()

    /**
     * Stores the server's configuration of this device: its contract code, customer name, and the settings
     * (location on and its frequency, activity and Wi-Fi detection, local changes allowed).
     */
    suspend fun saveConfiguration(configuration: MobileLocatorConfigurationEntity)
}
