/*
 * Request for a mobile locator using the device IMEI plus activation and invitation codes; the
 * optional code defaults to null.
 */
package pl.teldabex.ikolx.data.locator.remote.dto

import app.location.BaseRequest
import com.google.gson.annotations.SerializedName

data class GetMobileLocatorRequest(
    @SerializedName("code") val code: String? = null,
    @SerializedName("imei") val imei: String,
    @SerializedName("activation_code") val activationCode: String,
    @SerializedName("invitation_code") val invitationCode: String
) : BaseRequest()
