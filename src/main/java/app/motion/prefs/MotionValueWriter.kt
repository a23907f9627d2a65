package app.motion.prefs

import androidx.datastore.preferences.core.Preferences
import app.location.sync.DataStoreRepositoryImpl
import app.tracking.TrackingKeys
import kotlinx.coroutines.flow.first

/**
 * One motion value of the stored config, under [key]. The total movement time adds up what is saved;
 * every other value is replaced.
 */
class MotionValueWriter(private val repository: DataStoreRepositoryImpl, private val key: Preferences.Key<*>) {
    @Suppress("UNCHECKED_CAST")
    suspend fun saveInt(value: Int) = repository.write(key as Preferences.Key<Int>, value)

    @Suppress("UNCHECKED_CAST")
    suspend fun saveLong(value: Long) {
        val total = if (key == TrackingKeys.totalMovementTimeKey) repository.config.first().totalMovementTime else 0L
        repository.write(key as Preferences.Key<Long>, total + value)
    }
}
