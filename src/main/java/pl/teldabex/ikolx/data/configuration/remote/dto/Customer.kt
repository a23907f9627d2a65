package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Customer with full and short names and two IconUrl sets for avatars and logos, mapped from
 * snake_case keys.
 */
@Keep
data class Customer(
    @SerializedName("name") val name: String,
    @SerializedName("short_name") val shortName: String,
    @SerializedName("avatars") val avatars: IconUrl,
    @SerializedName("logos") val logos: IconUrl,
)
