package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * Kept through code shrinking. contractData may be null, but result and resultDesc are always
 * required.
 */
@Keep
data class GetMobileLocatorConfigurationResponse(
    @c_2("data") val contractData: ContractData?,
    @c_2("result") val result: Int,
    @c_2("resultdesc") val resultDesc: String
)
