/*
 * Calls the configuration API on each collection of the returned cold flow and emits exactly one
 * BaseResult built from the response. HTTP success with result 0 becomes a
 * MobileLocatorConfigurationEntity, in which every numeric enabled flag maps to true only when it
 * equals 1. Codes 102 and 103, any other code, and non-2xx responses each become an Error carrying
 * a message resource. Nothing is caught, so network exceptions and failed non-null assertions
 * reach the collector.
 */
package configuration

import app.config.ConfigurationEntity
import pl.teldabex.ikolx.data.configuration.remote.dto.GetMobileLocatorConfigurationRequest
import pl.teldabex.ikolx.R
import pl.teldabex.ikolx.domain.common.base.BaseResult
import pl.teldabex.ikolx.domain.configuration.entity.MobileLocatorConfigurationEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

suspend fun ConfigurationRepository.getMobileLocatorConfiguration(
    request: GetMobileLocatorConfigurationRequest
): Flow<BaseResult<MobileLocatorConfigurationEntity?>> {
    // The request is not sent until the flow is collected, and each new collection sends it again.
    return flow {
        val response = api.getConfiguration(request)
        if (response.isSuccessful) {
            // A successful response with an empty body throws NullPointerException inside the
            // flow.
            val body = response.body()!!
            // Error values are string resource ids
            when (body.result) {
                0 -> {
                    // Result 0 requires contractData; if it is null, the assertion throws instead
                    // of emitting an Error.
                    val contractData = body.contractData!!
                    emit(
                        BaseResult.Success(
                            MobileLocatorConfigurationEntity(
                                contractCode = contractData.code,
                                customerName = body.contractData!!.customer.name,
                                configurationEntity = ConfigurationEntity(
                                    allowLocalConfig = body.contractData!!.config.localConfig.enabled == 1,
                                    isLocationEnabled = body.contractData!!.config.location.enabled == 1,
                                    locationUpdatesFrequency = body.contractData!!.config.location.frequency,
                                    isActivityEnabled = body.contractData!!.config.activity.enabled == 1,
                                    isWiFiEnabled = body.contractData!!.config.wifi.enabled == 1
                                )
                            )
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
                else -> {
                    // Any code not listed above, including 101 which the modify call handles, maps
                    // to the unknown-error message.
                    emit(
                        BaseResult.Error(
                            R.string.common_unknown_error,
                            exception = null
                        )
                    )
                }
            }
        } else {
            // Retrofit counts only 2xx statuses as successful; every other status ends here
            // without reading the body.
            emit(
                BaseResult.Error(
                    R.string.common_generic_server_exception,
                    exception = null
                )
            )
        }
    }
}
