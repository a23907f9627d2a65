package app.tracking;

import app.keys.KeyFactory;
import app.prefs.PrefKey;

/**
 * Each quoted string is the name the key is built from. Editing a name gives a different key, so
 * values stored under the old name would not be found through it. Names mix plain phrases with
 * "pref"-prefixed ones and must be kept exactly as they are.
 */
public abstract class TrackingKeys {
    /**
     * Latitude, longitude, altitude and total mileage use the plain PrefKey constructor, unlike
     * the typed KeyFactory keys around them.
     */
    public static final PrefKey
        statusKey = KeyFactory.intKey("status"),
        lastLatitudeKey = new PrefKey("last position latitude"),
        lastLongitudeKey = new PrefKey("last position longitude"),
        lastPositionTimestampKey = KeyFactory.longKey("last position timestamp"),
        lastAccuracyKey = KeyFactory.floatKey("last position accuracy"),
        lastSpeedKey = KeyFactory.floatKey("last position speed"),
        lastBearingKey = KeyFactory.floatKey("last position bearing"),
        lastAltitudeKey = new PrefKey("last position altitude"),
        counterKey = KeyFactory.intKey("counter"),
        movementKey = KeyFactory.intKey("movement"),
        movementTypeKey = KeyFactory.intKey("type of movement"),
        totalMileageKey = new PrefKey("total mileage"),
        totalMovementTimeKey = KeyFactory.longKey("total movement time"),
        lastMovementStartTimeKey = KeyFactory.longKey("last start movement time"),
        lastSsidKey = KeyFactory.stringKey("last ssid"),
        lastWifiStateKey = KeyFactory.intKey("last wifi state"),
        phoneTrackingCheckboxKey = KeyFactory.booleanKey("prefPhoneTrackingCheckbox"),
        locationUpdatingFrequencyKey = KeyFactory.intKey("location updating frequency"),
        activityDetectionCheckboxKey = KeyFactory.booleanKey("prefActivityDetectionCheckbox"),
        gtwhcCheckboxKey = KeyFactory.booleanKey("prefGtwhcCheckbox"),
        imeiKey = KeyFactory.stringKey("imei"),
        fcmTokenKey = KeyFactory.stringKey("fcm token"),
        lastGpsTimestampKey = KeyFactory.longKey("last gps timestamp"),
        packageSuspendedKey = KeyFactory.booleanKey("is my package suspended"),
        lastForegroundTimestampKey = KeyFactory.longKey("last foreground timestamp"),
        lastFcmReceivedTimestampKey = KeyFactory.longKey("last fcm received timestamp"),
        googleSsoTokenKey = KeyFactory.stringKey("google sso token"),
        deviceIdKey = KeyFactory.stringKey("device id"),
        contractCodeKey = KeyFactory.stringKey("contract code"),
        allowLocalConfigKey = KeyFactory.booleanKey("allow local config"),
        customerNameKey = KeyFactory.stringKey("customer name"),
        selectedThemeKey = KeyFactory.intKey("selected theme");
}
