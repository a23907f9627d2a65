package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import androidx.annotation.Keep

/**
 * localConfig, activity and wifi all share EnabledStatus, so each accepts either key.
 */
@Keep
data class Configuration(
    @c_2("local_config") val localConfig: EnabledStatus,
    @c_2("location") val location: LocationConfig,
    @c_2("activity") val activity: EnabledStatus,
    @c_2("wifi") val wifi: EnabledStatus
)
