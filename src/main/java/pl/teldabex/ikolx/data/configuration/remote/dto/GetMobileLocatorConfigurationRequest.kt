package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import app.location.BaseRequest

/**
 * Request for locator configuration. Each of code, IMEI and activation code defaults to null, so
 * callers may send any subset.
 */
data class GetMobileLocatorConfigurationRequest(
    @SerializedName("code") val code: String? = null,
    @SerializedName("imei") val imei: String? = null,
    @SerializedName("activation_code") val activationCode: String? = null,
) : BaseRequest()
