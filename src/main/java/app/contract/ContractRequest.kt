package app.contract

import app.location.BaseRequest
import com.google.gson.annotations.SerializedName
import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode

/**
 * The create-mobile-contract request. A device joins a locator by its contract code, signs in with an account
 * (e-mail and password, or a Google or Microsoft token) or registers one; each fills its own fields and leaves
 * the others null.
 */
data class ContractRequest(
    @SerializedName("imei") val imei: String,
    @SerializedName("buc") val deviceHash: String?,
    @SerializedName("contract_code") val contractCode: String?,
    @SerializedName("os") val os: String?,
    @SerializedName("make") val make: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("internal_id") val internalId: String?,
    @SerializedName("mode") val mode: DeviceDuplicateMode?,
    @SerializedName("push_token_fcm") val pushTokenFcm: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("password") val password: String?,
    @SerializedName("serial") val serial: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("consents") val consents: Boolean?,
    @SerializedName("referrer") val referrer: String?,
    @SerializedName("opt_in") val optIn: Boolean?,
    @SerializedName("login_type") val loginType: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("lang") val lang: String?,
    @SerializedName("captcha") val captcha: String?
) : BaseRequest()
