package locator

import app.datastore.DataStoreRepository
import app.locator.fetch.LocatorRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import listener.LocatorListener
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.system.entity.SystemVariablesEntity
import system.SystemRepository

/**
 * The screens' way to the server: [repository] looks locators up; the system variables are fetched with
 * [getLocatorFlow] and their value kept by [handleEvent].
 */
class LocatorServiceHolder @Inject constructor(
    val repository: LocatorRepository,
    private val systemRepository: SystemRepository,
    private val dataStoreRepository: DataStoreRepository
) {
    fun getLocatorFlow(request: LocatorListener): Flow<BaseResult<SystemVariablesEntity>> =
        systemRepository.getSystemVariables(request)

    /** A fetched value is stored; an error leaves the stored one. */
    suspend fun handleEvent(result: BaseResult<SystemVariablesEntity>) {
        if (result is BaseResult.Success) {
            dataStoreRepository.saveGoogleSsoToken(result.data.value)
        }
    }
}
