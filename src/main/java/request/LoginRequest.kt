package request

import app.contract.ContractRequest
import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode

/**
 * A sign-in's create-mobile-contract request. LoginViewModel keeps it, so that the duplicate-device dialog can
 * send it again in another mode. [internalId] is the device's unique id; [loginType] and [token] carry the
 * sign-in type (GOOGLE or MICROSOFT, null for e-mail and password) and its token.
 */
data class LoginRequest(
    val imei: String,
    val buc: String,
    val internalId: String,
    val mode: DeviceDuplicateMode?,
    val fcmToken: String,
    val username: String?,
    val password: String?,
    val loginType: String?,
    val token: String?
) {
    fun toContractRequest() = ContractRequest(
        imei = imei,
        deviceHash = buc,
        internalId = internalId,
        mode = mode,
        pushTokenFcm = fcmToken,
        email = username,
        password = password,
        loginType = loginType,
        token = token
    )
}
