/*
 * Maps the JSON key "v2a" onto the Android captcha token string.
 */
package pl.teldabex.ikolx.data.system.remote.dto

import com.google.gson.annotations.SerializedName

data class CaptchaAndroid(
    @SerializedName("v2a")
    var token: String
)
