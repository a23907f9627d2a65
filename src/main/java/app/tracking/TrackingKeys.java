/*
 * Declares the typed DataStore Preferences keys under which tracking state and settings are
 * stored. These cover the last position fix, movement counters and totals, Wi-Fi state, feature
 * checkboxes, device and token strings, customer details and the selected theme. A key is matched
 * by its name string, so renaming one leaves values saved under the old name unread.
 */
package app.tracking;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class TrackingKeys {
    /**
     * Latitude, longitude, altitude and total mileage are Double keys built with the plain
     * Preferences.Key constructor, unlike the typed PreferencesKeys keys around them.
     */
    public static final Preferences.Key<Integer> statusKey = PreferencesKeys.intKey("status");
    /**
     * Latitude and longitude are separate Double entries, so a reader needs both keys to rebuild
     * the last position. The same applies to altitude further down.
     */
    public static final Preferences.Key<Double> lastLatitudeKey = new Preferences.Key<>("last position latitude");
    public static final Preferences.Key<Double> lastLongitudeKey = new Preferences.Key<>("last position longitude");
    /**
     * Timestamp, accuracy, speed and bearing carry the same "last position" name prefix as the
     * coordinates and hold the rest of that fix's values.
     */
    public static final Preferences.Key<Long> lastPositionTimestampKey = PreferencesKeys.longKey("last position timestamp");
    public static final Preferences.Key<Float> lastAccuracyKey = PreferencesKeys.floatKey("last position accuracy");
    public static final Preferences.Key<Float> lastSpeedKey = PreferencesKeys.floatKey("last position speed");
    public static final Preferences.Key<Float> lastBearingKey = PreferencesKeys.floatKey("last position bearing");
    public static final Preferences.Key<Double> lastAltitudeKey = new Preferences.Key<>("last position altitude");
    public static final Preferences.Key<Integer> counterKey = PreferencesKeys.intKey("counter");
    public static final Preferences.Key<Integer> movementKey = PreferencesKeys.intKey("movement");
    public static final Preferences.Key<Integer> movementTypeKey = PreferencesKeys.intKey("type of movement");
    /**
     * Total mileage is a Double while total movement time and the last movement start time are
     * Long values, so the two running totals use different number types.
     */
    public static final Preferences.Key<Double> totalMileageKey = new Preferences.Key<>("total mileage");
    public static final Preferences.Key<Long> totalMovementTimeKey = PreferencesKeys.longKey("total movement time");
    public static final Preferences.Key<Long> lastMovementStartTimeKey = PreferencesKeys.longKey("last start movement time");
    public static final Preferences.Key<String> lastSsidKey = PreferencesKeys.stringKey("last ssid");
    public static final Preferences.Key<Integer> lastWifiStateKey = PreferencesKeys.intKey("last wifi state");
    /**
     * The three checkbox keys hold Boolean flags whose names use a pref prefix in camel case,
     * unlike the lower-case names elsewhere.
     */
    public static final Preferences.Key<Boolean> phoneTrackingCheckboxKey = PreferencesKeys.booleanKey("prefPhoneTrackingCheckbox");
    public static final Preferences.Key<Integer> locationUpdatingFrequencyKey = PreferencesKeys.intKey("location updating frequency");
    public static final Preferences.Key<Boolean> activityDetectionCheckboxKey = PreferencesKeys.booleanKey("prefActivityDetectionCheckbox");
    public static final Preferences.Key<Boolean> gtwhcCheckboxKey = PreferencesKeys.booleanKey("prefGtwhcCheckbox");
    public static final Preferences.Key<String> imeiKey = PreferencesKeys.stringKey("imei");
    public static final Preferences.Key<String> fcmTokenKey = PreferencesKeys.stringKey("fcm token");
    public static final Preferences.Key<Long> lastGpsTimestampKey = PreferencesKeys.longKey("last gps timestamp");
    public static final Preferences.Key<Boolean> packageSuspendedKey = PreferencesKeys.booleanKey("is my package suspended");
    /**
     * The foreground, FCM and GPS timestamps are Long keys like the position timestamp; the key
     * itself does not fix their unit.
     */
    public static final Preferences.Key<Long> lastForegroundTimestampKey = PreferencesKeys.longKey("last foreground timestamp");
    public static final Preferences.Key<Long> lastFcmReceivedTimestampKey = PreferencesKeys.longKey("last fcm received timestamp");
    public static final Preferences.Key<String> googleSsoTokenKey = PreferencesKeys.stringKey("google sso token");
    public static final Preferences.Key<String> deviceIdKey = PreferencesKeys.stringKey("device id");
    public static final Preferences.Key<String> contractCodeKey = PreferencesKeys.stringKey("contract code");
    public static final Preferences.Key<Boolean> allowLocalConfigKey = PreferencesKeys.booleanKey("allow local config");
    public static final Preferences.Key<String> customerNameKey = PreferencesKeys.stringKey("customer name");
    public static final Preferences.Key<Integer> selectedThemeKey = PreferencesKeys.intKey("selected theme");
}
