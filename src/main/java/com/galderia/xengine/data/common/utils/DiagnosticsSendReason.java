/*
 * Maps each diagnostics send reason to a fixed integer code, grouped by tens with gaps: package
 * state, location, activity recognition, power, balanced location, geofencing.
 */
package com.galderia.xengine.data.common.utils;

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
    // Geofencing
    GEOFENCE_NOT_AVAILABLE(50),
    GEOFENCE_REQUEST_TOO_FREQUENT(51),
    GEOFENCE_TOO_MANY_GEOFENCES(52),
    GEOFENCE_TOO_MANY_PENDING_INTENTS(53);

    /**
     * Built once from values(), so getEntries lists constants in declaration order, not sorted by
     * raw value.
     */
    private static final EnumEntries<DiagnosticsSendReason> entries = EnumEntriesKt.enumEntries(values());

    /**
     * The raw value differs from the ordinal, e.g. GEOFENCE_NOT_AVAILABLE has ordinal 20 but raw
     * value 50.
     */
    DiagnosticsSendReason(int rawValue) {
        this.rawValue = rawValue;
    }
    private final int rawValue;

    public static EnumEntries<DiagnosticsSendReason> getEntries() {
        return entries;
    }

    public final int getRawValue() {
        return rawValue;
    }
}
