/*
 * Holds the app's stored configuration and tracking state in one immutable data class and derives
 * short string codes from it. The IMEI alone drives the six-digit device code. The three service
 * flags and the update frequency drive the settings code.
 */
package pl.teldabex.ikolx.data.datastore.local.entity

import android.location.Location
import app.location.LocationUpdateFrequency
import app.tracking.AppTheme
import app.tracking.AuthStep
import java.math.BigDecimal
import java.math.RoundingMode

data class Config(
    val status: AuthStep,
    val allowLocalConfig: Boolean,
    val isLocationServiceEnabled: Boolean,
    val isActivityRecognitionEnabled: Boolean,
    val isWiFiDetectionEnabled: Boolean,
    val locationUpdatingFrequency: LocationUpdateFrequency,
    val selectedTheme: AppTheme,
    val contractCode: String?,
    val customerName: String?,
    val imei: String,
    val deviceId: String,
    val lastLocation: Location,
    val counter: Int,
    val movement: Int,
    val typeOfMovement: Int,
    val totalMileage: Double,
    val totalMovementTime: Long,
    val lastStartMovementTime: Long,
    val lastSSID: String?,
    val lastWiFiState: Int,
    val lastGpsTimestamp: Long,
    val isMyPackageSuspended: Boolean,
    val lastForegroundTimestamp: Long,
    val lastFcmReceivedTimestamp: Long,
    val fcmToken: String?,
    val googleSSOToken: String,
) {
    /**
     * Joins the two numbers into one string, so movement 1 with typeOfMovement 3 gives "13". It is
     * computed once per instance and, being declared in the body, is left out of equals, hashCode
     * and toString.
     */
    val detectedActivity = "$movement$typeOfMovement"

    // Rotates the IMEI by its last digit (at least 3), divides it by a fixed number
    // and returns the last six digits of the integer part, zero-padded.
    fun computeDeviceCode(): String {
        // Parses the final character as an Int, so a non-digit ending throws. Digits 0 to 2 are
        // raised to 3.
        val lastDigitOfImei =
            imei.substring(imei.length - 1).toInt().let { if (it < 3) 3 else it }
        // The code assumes a 15-character IMEI. With last digit 5, the last five characters move
        // to the front. Flooring to six decimals and splitting on the dot keeps only the integer
        // part.
        val computed =
            BigDecimal(imei.substring(15 - lastDigitOfImei) + imei.substring(0, 15 - lastDigitOfImei))
                .divide(BigDecimal(264731), 6, RoundingMode.FLOOR)
                .toPlainString()
                .split(Regex("\\."))
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        // Padding, then taking the last six, gives exactly six digits. "1234" becomes "001234" and
        // "12345678" becomes "345678".
        val padded = computed[0].padStart(6, '0')
        return padded.substring(padded.length - 6)
    }

    // Encodes the three service flags and the update frequency as a four-character string.
    fun toSettingsCode(): String {
        val loc = if (isLocationServiceEnabled) "1" else "0"
        val activity = if (isActivityRecognitionEnabled) "1" else "0"
        val wifi = if (isWiFiDetectionEnabled) "1" else "0"
        // The when is exhaustive over the enum, so a new frequency value needs its own branch
        // here.
        val updateFrequency = when (locationUpdatingFrequency) {
            LocationUpdateFrequency.ON_REQUEST -> "0"
            LocationUpdateFrequency.STANDARD -> "1"
            LocationUpdateFrequency.FREQUENT -> "2"
        }
        // For example, all three services enabled with FREQUENT yields "1112".
        return "$loc$activity$wifi$updateFrequency"
    }
}
