package pl.teldabex.ikolx.data.configuration.remote.dto

import J4.c_2
import app.location.BaseRequest
import app.location.LocationUpdateFrequency

/**
 * Every field is nullable. The tag keys follow a section:setting form, such as location:enable.
 */
data class ModifyMobileLocatorConfigurationRequest(
    @c_2(CODE_PARAM) val code: String?,
    @c_2(LOCATION_ENABLED_PARAM) val locationEnabled: Boolean?,
    @c_2(LOCATION_UPDATES_FREQUENCY_PARAM) val locationUpdatesFrequency: LocationUpdateFrequency?,
    @c_2(ACTIVITY_ENABLED_PARAM) val activityEnabled: Boolean?,
    @c_2(WIFI_ENABLED_PARAM) val wiFiEnabled: Boolean?
) : BaseRequest() {
    /**
     * Sets only code and locationEnabled, and leaves frequency, activity and wifi null.
     */
    constructor(code: String?, locationEnabled: Boolean?) : this(code, locationEnabled, null, null, null)

    companion object {
        private const val CODE_PARAM = "code"
        private const val LOCATION_ENABLED_PARAM = "location:enable"
        private const val LOCATION_UPDATES_FREQUENCY_PARAM = "location:frequency"
        private const val ACTIVITY_ENABLED_PARAM = "activity:enable"
        private const val WIFI_ENABLED_PARAM = "wifi:enable"
    }
}
