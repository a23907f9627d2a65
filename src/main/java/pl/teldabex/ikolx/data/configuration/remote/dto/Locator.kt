/*
 * Device identity parsed by Gson from the JSON keys imei, make and model, each declared as a
 * non-null String.
 */
package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class Locator(
    @SerializedName("imei") val imei: String,
    @SerializedName("make") val make: String,
    @SerializedName("model") val model: String
)
