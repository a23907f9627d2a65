/*
 * Root of the system variables, holding captcha and SSO settings, each parsed from its JSON key.
 */
package pl.teldabex.ikolx.data.system.remote.dto

import com.google.gson.annotations.SerializedName

data class SystemVariables(
    @SerializedName("captcha")
    var captcha: Captcha,
    @SerializedName("sso")
    var sso: Sso
)
