package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import app.location.BaseRequest

/**
 * Every field defaults to null, so callers set only what they have.
 */
data class GetMobileLocatorConfigurationRequest(
    @c_2("code") val code: String? = null,
    @c_2("imei") val imei: String? = null,
    @c_2("activation_code") val activationCode: String? = null,
) : BaseRequest()
