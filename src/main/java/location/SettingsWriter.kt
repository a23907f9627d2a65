package location

import app.datastore.DataStoreRepository
import app.tracking.AuthStep
import javax.inject.Inject

/** Writes the location settings to the DataStore; setup also stores its step through it. */
class SettingsWriter @Inject constructor(val repository: DataStoreRepository) {
    suspend fun update(state: AuthStep) = repository.saveStep(state)
}
