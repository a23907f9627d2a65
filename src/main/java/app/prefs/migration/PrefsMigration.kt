package app.prefs.migration

import app.tracking.TrackingKeys
import k0.f_2
import m0.e_2
import T2.l5_2

class PrefsMigration(
    val mode: Int
) : suspend (f_2, m0.b_2) -> Any? {
    override suspend fun invoke(prefs: f_2, editor: m0.b_2): Any? {
        when (mode) {
            0 -> {
                val prefsInstance = prefs
                val oldMutablePrefs = editor

                prefsInstance.a(TrackingKeys.totalMileageKey.a)
                val mileageString = prefsInstance.a.getString(TrackingKeys.totalMileageKey.a, null)
                var mileage = 0.0
                // A missing or non-numeric mileage is migrated as 0.0.
                if (mileageString != null) {
                    try {
                        mileage = mileageString.toDouble()
                    } catch (e: Exception) {
                        // not a number: keep 0.0
                    }
                }

                var imei: String? = null
                prefsInstance.a(TrackingKeys.statusKey.a)
                // The IMEI is carried over only when the stored status is 1.
                if (prefsInstance.a.getInt(TrackingKeys.statusKey.a, 0) == 1
                ) {
                    prefsInstance.a(TrackingKeys.imeiKey.a)
                    imei = prefsInstance.a.getString(TrackingKeys.imeiKey.a, null)
                }

                // Works on a copy of the existing entries, so the incoming editor's map is not
                // changed.
                val mutableMap = LinkedHashMap(oldMutablePrefs.a())
                val newMutablePrefs = m0.b_2(mutableMap, false)
                newMutablePrefs.e(TrackingKeys.totalMileageKey, mileage)
                // With no IMEI found, any value already in the map stays.
                if (imei != null) {
                    newMutablePrefs.e(TrackingKeys.imeiKey, imei)
                }
                return newMutablePrefs
            }
            else -> {
                val p = prefs
                val mutablePrefs = editor

                val mutablePrefskeySet = mutablePrefs.a().keys
                val migratedKeySet = mutablePrefskeySet.map { it.a }

                val preferences = p.a.all
                // a missing key set means every shared preference is migrated
                val allKeys = preferences.filterKeys { p.b?.contains(it) ?: true }.mapValues { (_, value) ->
                    if (value is Set<*>) value.toSet() else value
                }

                // Keys already present in the target are skipped, so existing values win over
                // shared preferences.
                val filteredPrefs = allKeys.filterKeys { it !in migratedKeySet }

                val mutableMap = LinkedHashMap(mutablePrefs.a())
                val mutablePrefsReturn = m0.b_2(mutableMap, false)
                // Values of any type not listed below are dropped.
                filteredPrefs.forEach { (key, value) ->
                    when (value) {
                        is Boolean -> mutablePrefsReturn.f(l5_2.a(key), value)
                        is Float -> mutablePrefsReturn.f(l5_2.b(key), value)
                        is Int -> mutablePrefsReturn.f(l5_2.c(key), value)
                        is Long -> mutablePrefsReturn.f(l5_2.d(key), value)
                        is Set<*> -> mutablePrefsReturn.f(
                            e_2(key), value as Set<String>)

                        is String -> mutablePrefsReturn.f(l5_2.e(key), value)
                    }
                }

                val mutableMap2 = LinkedHashMap(mutablePrefsReturn.a())
                // Returns a fresh copy with the flag true, unlike the working copy made with
                // false.
                return m0.b_2(mutableMap2, true)
            }
        }
    }

}
