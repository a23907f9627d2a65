package app.util

import app.datastore.DataStoreRepository
import app.tracking.AuthStep
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/** The stored step: the receivers' jobs act only once it is Active. */
class StatusUseCase @Inject constructor(private val dataStoreRepository: DataStoreRepository) {
    suspend fun getStatus(): AuthStep = dataStoreRepository.config.first().status
}
