/*
 * Reasons for sending diagnostics, each with a fixed integer code grouped by tens: heartbeat and
 * package state, location, activity recognition, power and data saving, balanced location, and
 * geofencing. The codes leave gaps, so the raw value, not the ordinal, identifies a reason. @Keep
 * stops code shrinking from stripping or renaming the constants.
 */
package pl.teldabex.ikolx.data.common.utils;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum DiagnosticsSendReason {
    HEARTBEAT(0),
    MY_PACKAGE_SUSPENDED(1),
    MY_PACKAGE_UNSUSPENDED(2),
    NO_LOCATION_PERMISSION(10),
    LOCATION_SETTINGS_UNSATISFIED(11),
    HIGH_ACCURACY_LOCATION_REQUEST_FAILED(12),
    PASSIVE_LOCATION_REQUEST_FAILED(13),
    HIGH_ACCURACY_LOCATION_UNAVAILABLE(14),
    PASSIVE_LOCATION_UNAVAILABLE(15),
    HIGH_ACCURACY_LOCATION_AVAILABLE(16),
    PASSIVE_LOCATION_AVAILABLE(17),
    NO_ACTIVITY_RECOGNITION_PERMISSION(20),
    ACTIVITY_RECOGNITION_REQUEST_FAILED(21),
    POWER_CONNECTED(30),
    POWER_DISCONNECTED(31),
    POWER_SAVE_MODE_CHANGED(32),
    DATA_SAVE_MODE_CHANGED(33),
    BALANCED_LOCATION_REQUEST_FAILED(40),
    BALANCED_LOCATION_UNAVAILABLE(41),
    BALANCED_LOCATION_AVAILABLE(42),
    GEOFENCE_NOT_AVAILABLE(50),
    GEOFENCE_REQUEST_TOO_FREQUENT(51),
    GEOFENCE_TOO_MANY_GEOFENCES(52),
    GEOFENCE_TOO_MANY_PENDING_INTENTS(53);
    
    /**
     * Built once from values() in declaration order, so every getEntries call returns this same
     * list.
     */
    private static final EnumEntries<DiagnosticsSendReason> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int rawValue;

    private DiagnosticsSendReason(int rawValue) {
        this.rawValue = rawValue;
    }

    public static EnumEntries<DiagnosticsSendReason> getEntries() {
        return ENTRIES;
    }

    /**
     * For example, PASSIVE_LOCATION_UNAVAILABLE returns 15 although its ordinal is 8.
     */
    public final int getRawValue() {
        return this.rawValue;
    }
}
