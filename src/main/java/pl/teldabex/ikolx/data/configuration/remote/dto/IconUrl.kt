package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * Kept through code shrinking. The url field is tagged with the key "300", the only key given
 * here.
 */
@Keep
data class IconUrl(
    @c_2("300") val url: String
)
