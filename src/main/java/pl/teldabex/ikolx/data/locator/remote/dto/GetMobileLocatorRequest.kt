package pl.teldabex.ikolx.data.locator.remote.dto

import app.location.BaseRequest
import J4.c_2

/**
 * code defaults to null; imei, activationCode and invitationCode must always be supplied.
 */
data class GetMobileLocatorRequest(
    @c_2("code") val code: String? = null,
    @c_2("imei") val imei: String,
    @c_2("activation_code") val activationCode: String,
    @c_2("invitation_code") val invitationCode: String
) : BaseRequest()
