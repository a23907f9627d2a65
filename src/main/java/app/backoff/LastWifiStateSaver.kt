package app.backoff

import app.datastore.DataStoreRepository
import app.location.sync.DataStoreRepositoryImpl
import javax.inject.Inject

/** Stores the last Wi-Fi state the Wi-Fi check saw (1 connected, 2 disconnected). */
class LastWifiStateSaver @Inject constructor(val dataStoreRepository: DataStoreRepository) {
    suspend fun save(state: Int) = (dataStoreRepository as DataStoreRepositoryImpl).writeLastWifiState(state)
}
