package app.datastore

import app.tracking.AuthStep
import kotlinx.coroutines.flow.Flow
import pl.teldabex.ikolx.data.datastore.local.entity.Config

/**
 * The app's stored settings and state, kept in the preferences DataStore under the keys of TrackingKeys.
 */
interface DataStoreRepository {
    /** The stored state, a new value after every change. */
    val config: Flow<Config>

    suspend fun saveStep(step: AuthStep)

    suspend fun saveGoogleSsoToken(token: String)

    suspend fun saveContractId(contractCode: String)

    /** Forgets everything stored except the device's own identity (IMEI and device id). */
    suspend fun clearData()
}
