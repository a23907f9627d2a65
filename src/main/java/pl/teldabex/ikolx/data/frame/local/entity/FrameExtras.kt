package pl.teldabex.ikolx.data.frame.local.entity

import pl.teldabex.ikolx.data.common.utils.DiagnosticsSendReason

/** The fields only some kinds of frame carry; the queue stores them as JSON. */
data class FrameExtras(
    val mileage: Double? = null,
    val hourMeterCounter: Long? = null,
    val reason: DiagnosticsSendReason? = null,
    val hotspotConnected: Boolean? = null,
    val highAccuracy: Boolean? = null,
    val balanced: Boolean? = null,
    val triggeredByGeofence: Boolean? = null,
    val triggeredManually: Boolean? = null,
    val osVersion: String? = null,
    val ssid: String? = null,
) {
    val isTriggeredByGeofence get() = triggeredByGeofence
    val isTriggeredManually get() = triggeredManually
}
