package app.contract

import app.location.BaseRequest
import com.google.gson.annotations.SerializedName
import pl.teldabex.ikolx.data.contract.remote.dto.DeviceDuplicateMode

/**
 * The create-mobile-contract request. A device joins a locator by its contract code, signs in with an account
 * (e-mail and password, or a Google or Microsoft token) or registers one; each fills its own fields and leaves
 * the others null (their default).
 */
data class ContractRequest(
    @SerializedName("imei") val imei: String,
    @SerializedName("buc") val deviceHash: String? = null,
    @SerializedName("contract_code") val contractCode: String? = null,
    @SerializedName("os") val os: String? = null,
    @SerializedName("make") val make: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("internal_id") val internalId: String? = null,
    @SerializedName("mode") val mode: DeviceDuplicateMode? = null,
    @SerializedName("push_token_fcm") val pushTokenFcm: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("serial") val serial: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("consents") val consents: Boolean? = null,
    @SerializedName("referrer") val referrer: String? = null,
    @SerializedName("opt_in") val optIn: Boolean? = null,
    @SerializedName("login_type") val loginType: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("captcha") val captcha: String? = null
) : BaseRequest()
