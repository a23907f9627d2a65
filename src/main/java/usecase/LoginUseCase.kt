package usecase

import app.datastore.DataStoreRepository
import app.tracking.AuthStep
import javax.inject.Inject

/** Stores the step the device has reached. */
class LoginUseCase @Inject constructor(private val repository: DataStoreRepository) {
    suspend fun execute(step: AuthStep) = repository.saveStep(step)
}
