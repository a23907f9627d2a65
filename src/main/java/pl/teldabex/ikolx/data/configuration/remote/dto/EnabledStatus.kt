package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * The integer flag is read from JSON key enabled, or from allowed when that name appears instead.
 */
@Keep
data class EnabledStatus(
    @SerializedName(alternate = ["allowed"], value = "enabled")
    val enabled: Int
)
