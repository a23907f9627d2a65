/*
 * Holds the Android captcha settings found under the JSON key "android".
 */
package pl.teldabex.ikolx.data.system.remote.dto

import com.google.gson.annotations.SerializedName

data class Captcha(
    @SerializedName("android")
    var android: CaptchaAndroid
)
