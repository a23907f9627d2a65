package pl.teldabex.ikolx.data.system.remote.dto

import J4.c_2

/**
 * Wraps the Android captcha settings read from the "android" key.
 */
data class Captcha(
    @c_2("android")
    var android: CaptchaAndroid
)
