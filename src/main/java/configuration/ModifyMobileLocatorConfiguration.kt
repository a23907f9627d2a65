package configuration

import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.domain.common.base.BaseResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

suspend fun ConfigurationRepository.modifyMobileLocatorConfiguration(
    request: ModifyMobileLocatorConfigurationRequest
): Flow<BaseResult<Unit>> {
    // The flow is cold, so the request runs only when it is collected. Each collection emits
    // exactly one result. Exceptions from the call are not caught here.
    return flow {
        val response = api.modifyConfiguration(request)
        if (response.isSuccessful) {
            // Error values are string resource ids
            when (response.body()!!.result) {
                0 -> {
                    emit(
                        BaseResult.Success(
                            Unit
                        )
                    )
                }
                101 -> {
                    emit(
                        BaseResult.Error(
                            2132017636,
                            exception = null
                        )
                    )
                }
                // Codes 102 and 103 map to the same resources as in getMobileLocatorConfiguration.
                102 -> {
                    emit(
                        BaseResult.Error(
                            2132017341,
                            exception = null
                        )
                    )
                }
                103 -> {
                    emit(
                        BaseResult.Error(
                            2132017387,
                            exception = null
                        )
                    )
                }
                112 -> {
                    emit(
                        BaseResult.Error(
                            2132017390,
                            exception = null
                        )
                    )
                }
                113 -> {
                    emit(
                        BaseResult.Error(
                            2132017389,
                            exception = null
                        )
                    )
                }
                114 -> {
                    emit(
                        BaseResult.Error(
                            2132017386,
                            exception = null
                        )
                    )
                }
                115 -> {
                    emit(
                        BaseResult.Error(
                            2132017391,
                            exception = null
                        )
                    )
                }
                191 -> {
                    emit(
                        BaseResult.Error(
                            2132017289,
                            exception = null
                        )
                    )
                }
                else -> {
                    emit(
                        BaseResult.Error(
                            2132017271,
                            exception = null
                        )
                    )
                }
            }
        } else {
            // An unsuccessful response gets its own error, whatever its body contains.
            emit(
                BaseResult.Error(
                    2132017507,
                    exception = null
                )
            )
        }
    }
}
