package pl.teldabex.ikolx.data.system.remote.dto

import J4.c_2

/**
 * Groups the captcha and SSO settings found under the response's "data" key.
 */
data class SystemVariables(
    @c_2("captcha")
    var captcha: Captcha,
    @c_2("sso")
    var sso: Sso
)
