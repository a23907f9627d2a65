package app.provider

import android.location.Location
import app.datastore.DataStoreRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import provider.ValueProvider

/** The stored last location, for frames built without a fresh fix. */
class LastLocationProvider @Inject constructor(private val dataStoreRepository: DataStoreRepository) : ValueProvider<Location> {
    suspend fun get(): Location = dataStoreRepository.config.first().lastLocation

    override suspend fun provide() = get()
}
