package location

import app.datastore.DataStoreRepository
import javax.inject.Inject

/** Writes the location settings to the DataStore. */
class LocationWaiter @Inject constructor(private val repository: DataStoreRepository)
