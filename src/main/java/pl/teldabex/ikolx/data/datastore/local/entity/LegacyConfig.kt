/*
 * Immutable snapshot of stored device configuration and tracking state: status and feature
 * switches, identifiers and tokens, last location, and movement, Wi-Fi, GPS, foreground and FCM
 * counters and timestamps.
 */
package pl.teldabex.ikolx.data.datastore.local.entity

import android.location.Location

import settings.AppTheme
import settings.DeviceStatus

import frequency.UpdateFrequency

/**
 * Every String field except googleSSOToken is nullable; lastLocation and all other fields are
 * non-null.
 */
data class LegacyConfig(
    val status: DeviceStatus,
    val allowLocalConfig: Boolean,
    val isLocationServiceEnabled: Boolean,
    val isActivityRecognitionEnabled: Boolean,
    val isWiFiDetectionEnabled: Boolean,
    val locationUpdatingFrequency: UpdateFrequency,
    val selectedTheme: AppTheme,
    val contractCode: String?,
    val customerName: String?,
    val imei: String?,
    val deviceId: String?,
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
)
