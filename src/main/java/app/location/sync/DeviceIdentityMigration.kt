package app.location.sync

import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import app.tracking.TrackingKeys
import java.util.UUID
import kotlin.random.Random

/**
 * Gives a device without one (a fresh install, or a legacy one whose IMEI was not carried over) its own
 * 15-digit IMEI, from which Config.computeDeviceCode derives the device code, and a device id. Runs after the
 * SharedPreferences migrations, so a migrated IMEI is kept.
 */
class DeviceIdentityMigration : DataMigration<Preferences> {
    override suspend fun shouldMigrate(currentData: Preferences) =
        currentData[TrackingKeys.imeiKey] == null || currentData[TrackingKeys.deviceIdKey] == null

    override suspend fun migrate(currentData: Preferences): Preferences =
        currentData.toMutablePreferences().apply {
            if (this[TrackingKeys.imeiKey] == null) {
                this[TrackingKeys.imeiKey] = (1..15).joinToString("") { Random.nextInt(10).toString() }
            }
            if (this[TrackingKeys.deviceIdKey] == null) {
                this[TrackingKeys.deviceIdKey] = UUID.randomUUID().toString()
            }
        }

    override suspend fun cleanUp() {}
}
