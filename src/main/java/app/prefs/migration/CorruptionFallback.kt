package app.prefs.migration

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

class CorruptionFallback : (CorruptionException) -> Preferences {
    /**
     * The argument is ignored, and every call returns empty preferences.
     */
    override fun invoke(it: CorruptionException): Preferences {
        return emptyPreferences()
    }
}
