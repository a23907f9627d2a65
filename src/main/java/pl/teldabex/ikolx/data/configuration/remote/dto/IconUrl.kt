/*
 * Gson maps the JSON key "300" onto the single url string.
 */
package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class IconUrl(
    @SerializedName("300") val url: String
)
