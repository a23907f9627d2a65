package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * Carries the same result and resultDesc pair as the get response, without contractData.
 */
@Keep
data class ModifyMobileLocatorConfigurationResponse(
    @c_2("result") val result: Int,
    @c_2("resultdesc") val resultDesc: String
)
