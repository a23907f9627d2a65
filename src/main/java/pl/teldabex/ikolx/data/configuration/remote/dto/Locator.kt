package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * Kept through code shrinking. The imei, make and model fields are all non-null Strings.
 */
@Keep
data class Locator(
    @c_2("imei") val imei: String,
    @c_2("make") val make: String,
    @c_2("model") val model: String
)
