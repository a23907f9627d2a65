package system

import app.device.SystemApi
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import listener.SystemVariablesRequest
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.system.entity.SystemVariablesEntity

class SystemRepository @Inject constructor(private val api: SystemApi) {
    /**
     * Reads the system variables; cold, one result per collection. The value kept is the Google sign-in
     * client id (sso, web:tracker, google, public).
     */
    fun getSystemVariables(request: SystemVariablesRequest): Flow<BaseResult<SystemVariablesEntity>> = flow {
        val response = api.getSystemVariables(request)
        if (!response.isSuccessful) {
            emit(BaseResult.Error(R.string.common_generic_server_exception))
            return@flow
        }
        val body = response.body()!!
        if (body.result == 0) {
            emit(BaseResult.Success(SystemVariablesEntity(body.systemVariables.sso.web.google.token)))
        } else {
            emit(BaseResult.Error(R.string.common_unknown_error))
        }
    }
}
