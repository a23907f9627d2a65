/*
 * Provides the app-wide coroutine scope and the single preferences DataStore, and binds
 * DataStoreRepository to its implementation. The DataStore is built once per process. On its first
 * read it runs its migrations in list order: the custom legacy copy, the plain copy, then
 * DeviceIdentityMigration. If the file is corrupt, it is replaced by what CorruptionFallback
 * produces.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.migrations.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.datastore.DataStoreRepository
import app.location.sync.DataStoreRepositoryImpl
import app.location.sync.DeviceIdentityMigration
import app.prefs.migration.CorruptionFallback
import app.prefs.migration.PrefsMigration
import app.tracking.TrackingKeys
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Both scopes here use Dispatchers.IO with a SupervisorJob, so one failed child coroutine does not
 * cancel its siblings.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    /** The app's scope, for work that outlives a screen. */
    @Provides
    @Singleton
    fun applicationScope(): CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The preferences DataStore. On first use it takes over the legacy SharedPreferences file: PrefsMigration
     * mode 0 for the mileage and the IMEI, then the plain copy (mode 1) of the other keys. The Double keys are
     * left out of the copy: SharedPreferences holds no doubles, so the copy would store them under another type.
     */
    @Provides
    @Singleton
    fun preferencesStore(@ApplicationContext context: Context): DataStore<Preferences> {
        // PreferenceManager names its default SharedPreferences file as the package name plus
        // _preferences, so both migrations read the file those defaults wrote.
        val legacyPreferences = context.packageName + "_preferences"
        // Given a key set, SharedPreferencesMigration runs only while at least one of those keys
        // is still in the legacy file. It copies only those keys, and once the migrations finish
        // it removes them from that file.
        val legacyMigration = SharedPreferencesMigration(
            context,
            legacyPreferences,
            setOf(TrackingKeys.totalMileageKey.name, TrackingKeys.imeiKey.name, TrackingKeys.statusKey.name),
            migrate = PrefsMigration(0)
        )
        // The typed keys are mapped to their string names because SharedPreferencesMigration
        // matches on plain names. A legacy key in neither set is not copied.
        val migratedKeys = setOf(
            TrackingKeys.statusKey,
            TrackingKeys.lastPositionTimestampKey,
            TrackingKeys.lastAccuracyKey,
            TrackingKeys.lastSpeedKey,
            TrackingKeys.lastBearingKey,
            TrackingKeys.counterKey,
            TrackingKeys.movementKey,
            TrackingKeys.movementTypeKey,
            TrackingKeys.totalMovementTimeKey,
            TrackingKeys.lastMovementStartTimeKey,
            TrackingKeys.lastSsidKey,
            TrackingKeys.lastWifiStateKey,
            TrackingKeys.phoneTrackingCheckboxKey,
            TrackingKeys.locationUpdatingFrequencyKey,
            TrackingKeys.activityDetectionCheckboxKey,
            TrackingKeys.gtwhcCheckboxKey,
            TrackingKeys.fcmTokenKey,
            TrackingKeys.lastGpsTimestampKey,
            TrackingKeys.packageSuspendedKey,
            TrackingKeys.lastForegroundTimestampKey,
            TrackingKeys.lastFcmReceivedTimestampKey,
            TrackingKeys.googleSsoTokenKey,
            TrackingKeys.deviceIdKey,
            TrackingKeys.contractCodeKey,
            TrackingKeys.allowLocalConfigKey,
            TrackingKeys.customerNameKey,
            TrackingKeys.selectedThemeKey
        ).map { it.name }.toSet()
        val migration = SharedPreferencesMigration(context, legacyPreferences, migratedKeys, migrate = PrefsMigration(1))
        // preferencesDataStoreFile puts the store in files/datastore/settings.preferences_pb, so
        // renaming it opens a new empty file. Only one DataStore may be active per file in a
        // process, which @Singleton keeps to one instance here. The store runs on its own IO scope
        // rather than on the applicationScope above.
        return PreferenceDataStoreFactory.create(
            corruptionHandler = ReplaceFileCorruptionHandler(CorruptionFallback()),
            migrations = listOf(legacyMigration, migration, DeviceIdentityMigration()),
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { context.preferencesDataStoreFile("settings") }
        )
    }
}

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    /**
     * Injecting DataStoreRepository yields DataStoreRepositoryImpl, which the cast in
     * LastWifiStateSaver relies on.
     */
    @Binds
    abstract fun dataStoreRepository(impl: DataStoreRepositoryImpl): DataStoreRepository
}
