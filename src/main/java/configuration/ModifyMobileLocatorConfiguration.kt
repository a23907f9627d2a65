/*
 * Sends a configuration change request on each collection of the returned cold flow and emits
 * exactly one BaseResult. HTTP success with result 0 emits Success(Unit), and each known nonzero
 * code maps to an Error with its own message resource. Unknown codes get the unknown-error
 * message, and non-2xx statuses get the generic server error. Nothing is caught, so network
 * exceptions or an empty body reach the collector.
 */
package configuration

import pl.teldabex.ikolx.data.configuration.remote.dto.ModifyMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.common.base.BaseResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

suspend fun ConfigurationRepository.modifyMobileLocatorConfiguration(
    request: ModifyMobileLocatorConfigurationRequest
): Flow<BaseResult<Unit>> {
    return flow {
        // The request runs once per collection, so collecting twice submits the change twice.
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
                            R.string.configuration_change_not_allowed,
                            exception = null
                        )
                    )
                }
                102 -> {
                    emit(
                        BaseResult.Error(
                            R.string.configuration_contract_not_found,
                            exception = null
                        )
                    )
                }
                103 -> {
                    emit(
                        BaseResult.Error(
                            R.string.configuration_contract_terminated,
                            exception = null
                        )
                    )
                }
                // Codes 112 to 115 each reject one field: location, frequency, activity and Wi-Fi,
                // the same settings read into ConfigurationEntity by
                // getMobileLocatorConfiguration.
                112 -> {
                    emit(
                        BaseResult.Error(
                            R.string.configuration_invalid_location,
                            exception = null
                        )
                    )
                }
                113 -> {
                    emit(
                        BaseResult.Error(
                            R.string.configuration_invalid_frequency,
                            exception = null
                        )
                    )
                }
                114 -> {
                    emit(
                        BaseResult.Error(
                            R.string.configuration_invalid_activity,
                            exception = null
                        )
                    )
                }
                115 -> {
                    emit(
                        BaseResult.Error(
                            R.string.configuration_invalid_wifi,
                            exception = null
                        )
                    )
                }
                // Code 191 reports a request missing required data.
                191 -> {
                    emit(
                        BaseResult.Error(
                            R.string.request_incomplete,
                            exception = null
                        )
                    )
                }
                else -> {
                    // Any unlisted code, including ones getMobileLocatorConfiguration handles,
                    // falls back to the unknown-error message.
                    emit(
                        BaseResult.Error(
                            R.string.common_unknown_error,
                            exception = null
                        )
                    )
                }
            }
        } else {
            // Non-2xx statuses end here without reading the body.
            emit(
                BaseResult.Error(
                    R.string.common_generic_server_exception,
                    exception = null
                )
            )
        }
    }
}
