/*
 * Request body for changing a mobile locator's configuration, serialized by Gson under
 * colon-separated keys such as location:enable. Every setting is nullable, and with Gson's default
 * settings null fields are left out, so a request carries only the values that were set.
 */
package pl.teldabex.ikolx.data.configuration.remote.dto

import com.google.gson.annotations.SerializedName
import app.location.BaseRequest
import app.location.LocationUpdateFrequency

data class ModifyMobileLocatorConfigurationRequest(
    @SerializedName(CODE_PARAM) val code: String?,
    @SerializedName(LOCATION_ENABLED_PARAM) val locationEnabled: Boolean?,
    @SerializedName(LOCATION_UPDATES_FREQUENCY_PARAM) val locationUpdatesFrequency: LocationUpdateFrequency?,
    @SerializedName(ACTIVITY_ENABLED_PARAM) val activityEnabled: Boolean?,
    @SerializedName(WIFI_ENABLED_PARAM) val wiFiEnabled: Boolean?
) : BaseRequest() {
    /**
     * Shortcut that sets only the code and the location switch, leaving the frequency, activity
     * and Wi-Fi fields null.
     */
    constructor(code: String?, locationEnabled: Boolean?) : this(code, locationEnabled, null, null, null)

    companion object {
        private const val CODE_PARAM = "code"
        // The @SerializedName annotations above read these constants, which is why they must be
        // compile-time consts, and editing one changes the key sent over the wire.
        private const val LOCATION_ENABLED_PARAM = "location:enable"
        private const val LOCATION_UPDATES_FREQUENCY_PARAM = "location:frequency"
        private const val ACTIVITY_ENABLED_PARAM = "activity:enable"
        private const val WIFI_ENABLED_PARAM = "wifi:enable"
    }
}
