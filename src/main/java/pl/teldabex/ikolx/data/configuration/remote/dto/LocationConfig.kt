/*
 * Location settings read by Gson, where enabled arrives as an integer and frequency as a
 * LocationUpdateFrequency value.
 */
package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import app.location.LocationUpdateFrequency
import androidx.annotation.Keep

@Keep
data class LocationConfig(
    @SerializedName("enabled") val enabled: Int,
    @SerializedName("frequency") val frequency: LocationUpdateFrequency
)
