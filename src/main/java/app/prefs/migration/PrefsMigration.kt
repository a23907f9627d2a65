/*
 * Migrates SharedPreferences values into DataStore preferences, with mode choosing the migration.
 * Mode 0 copies the total mileage, parsed from a string, and copies the IMEI only when the stored
 * status is 1. Any other mode copies every shared entry whose name is not already in the current
 * preferences, choosing the typed key from the value's runtime type. Both paths build on a mutable
 * copy of the current preferences and return it.
 */
package app.prefs.migration

import androidx.datastore.migrations.SharedPreferencesView
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.tracking.TrackingKeys

class PrefsMigration(
    val mode: Int
) : suspend (SharedPreferencesView, Preferences) -> Preferences {
    override suspend fun invoke(sharedPrefs: SharedPreferencesView, current: Preferences): Preferences {
        when (mode) {
            0 -> {
                // The mileage is stored as a string: "12.5" becomes 12.5, and a missing or
                // unparsable value leaves 0.0.
                val mileageString = sharedPrefs.getString(TrackingKeys.totalMileageKey.name, null)
                var mileage = 0.0
                if (mileageString != null) {
                    try {
                        mileage = mileageString.toDouble()
                    } catch (e: Exception) {
                        // not a number: keep 0.0
                    }
                }

                var imei: String? = null
                // With any status other than 1, no IMEI is written and an existing one stays as it
                // is.
                if (sharedPrefs.getInt(TrackingKeys.statusKey.name, 0) == 1
                ) {
                    imei = sharedPrefs.getString(TrackingKeys.imeiKey.name, null)
                }

                // Works on a copy of the existing entries, so the incoming preferences are not
                // changed.
                val newMutablePrefs = current.toMutablePreferences()
                // The mileage is written every time, overwriting any existing value, even with 0.0
                // when nothing was stored.
                newMutablePrefs[TrackingKeys.totalMileageKey] = mileage
                if (imei != null) {
                    newMutablePrefs[TrackingKeys.imeiKey] = imei
                }
                return newMutablePrefs
            }
            else -> {
                val existingKeys = current.asMap().keys
                // Names are compared because the shared entries are keyed by plain strings.
                val existingKeyNames = existingKeys.map { it.name }

                // The view holds only the keys to migrate (all of them for a missing key set)
                val allKeys = sharedPrefs.getAll().mapValues { (_, value) ->
                    if (value is Set<*>) value.toSet() else value
                }

                // Existing DataStore values win: if the current preferences hold "a" and the
                // shared ones hold "a" and "b", only "b" is added.
                val filteredPrefs = allKeys.filterKeys { it !in existingKeyNames }

                val mutablePrefsReturn = current.toMutablePreferences()
                // Values of any type not listed below are skipped, and a set is taken as a set of
                // strings, the only set type SharedPreferences stores.
                filteredPrefs.forEach { (key, value) ->
                    when (value) {
                        is Boolean -> mutablePrefsReturn[booleanPreferencesKey(key)] = value
                        is Float -> mutablePrefsReturn[floatPreferencesKey(key)] = value
                        is Int -> mutablePrefsReturn[intPreferencesKey(key)] = value
                        is Long -> mutablePrefsReturn[longPreferencesKey(key)] = value
                        is Set<*> -> mutablePrefsReturn[
                            stringSetPreferencesKey(key)] = value as Set<String>

                        is String -> mutablePrefsReturn[stringPreferencesKey(key)] = value
                    }
                }

                // Returns a read-only copy of the working one.
                return mutablePrefsReturn.toPreferences()
            }
        }
    }

}
