/*
 * Maps each AppTheme to an AppCompat night mode and sets it for the whole process. Every enum
 * value has a branch, so the when needs no else.
 */
package app.settings

import androidx.appcompat.app.AppCompatDelegate
import app.tracking.AppTheme
import javax.inject.Inject

/** Applies the stored theme to the whole app. */
class ThemeApplier @Inject constructor() {
    fun updateTheme(theme: AppTheme) {
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                AppTheme.THEME_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                AppTheme.THEME_NIGHT -> AppCompatDelegate.MODE_NIGHT_YES
                AppTheme.THEME_DAY -> AppCompatDelegate.MODE_NIGHT_NO
            }
        )
    }
}
