package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import app.location.LocationUpdateFrequency
import androidx.annotation.Keep

/**
 * enabled is an Int here, not a Boolean like locationEnabled in
 * ModifyMobileLocatorConfigurationRequest.
 */
@Keep
data class LocationConfig(
    @c_2("enabled") val enabled: Int,
    @c_2("frequency") val frequency: LocationUpdateFrequency
)
