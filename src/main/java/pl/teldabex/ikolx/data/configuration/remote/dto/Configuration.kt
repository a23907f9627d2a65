package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Gson-mapped configuration with on/off flags for local config, activity and Wi-Fi, plus a
 * separate location config.
 */
@Keep
data class Configuration(
    @SerializedName("local_config") val localConfig: EnabledStatus,
    @SerializedName("location") val location: LocationConfig,
    @SerializedName("activity") val activity: EnabledStatus,
    @SerializedName("wifi") val wifi: EnabledStatus
)
