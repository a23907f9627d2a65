package locator

import app.datastore.DataStoreRepository
import app.locator.fetch.LocatorRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import listener.SystemVariablesRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.system.entity.SystemVariablesEntity
import system.SystemRepository

/**
 * The screens' way to the server: [repository] looks locators up; the system variables are fetched with
 * [getSystemVariables] and their value kept by [saveSystemVariables].
 */
class LocatorServiceHolder @Inject constructor(
    val repository: LocatorRepository,
    private val systemRepository: SystemRepository,
    private val dataStoreRepository: DataStoreRepository
) {
    fun getSystemVariables(request: SystemVariablesRequest): Flow<BaseResult<SystemVariablesEntity>> =
        systemRepository.getSystemVariables(request)

    /** A fetched value is stored; an error leaves the stored one. */
    suspend fun saveSystemVariables(result: BaseResult<SystemVariablesEntity>) {
        if (result is BaseResult.Success) {
            dataStoreRepository.saveGoogleSsoToken(result.data.value)
        }
    }
}
