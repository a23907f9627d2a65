package pl.teldabex.ikolx.data.system.remote.dto

import J4.c_2

/**
 * The token is read from the "v2a" key, not a "token" key.
 */
data class CaptchaAndroid(
    @c_2("v2a")
    var token: String
)
